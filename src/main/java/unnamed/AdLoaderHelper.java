/*
 * Pairs a loader's successor in the chain, which is null at the end of the chain, with the loader
 * it delegates to.
 */
package unnamed;

/**
 * 加载器链
 */
public class AdLoaderHelper {

    /**
     * 加载器之后的链：[0] 分层链上的下一个加载器，[1] 它委托的加载器（currentLoader）
     */
    public static AbstractAdLoader2[] getLoaderChain(AbstractAdLoader2 loader) {
        return new AbstractAdLoader2[]{loader.getNextLoader(), loader.currentLoader};
    }
}
