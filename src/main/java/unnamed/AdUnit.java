/*
 * Pairs a loader with a mutable flag recording whether its load has ended.
 */
package unnamed;

/**
 * 填充层的一个单元：一个待填充的代码位及加载它的加载器
 */
public class AdUnit {

    public final AbstractAdLoader2 loader;

    // 本单元的加载已结束
    public boolean ended;

    public AdUnit(AbstractAdLoader2 loader) {
        this.loader = loader;
    }
}
