/*
 * Static utility that clears a loader's loaded flag once isExpired reports true; loaders that have
 * not expired are left as they are.
 */
package unnamed;

public final class AdCleaner {

    private AdCleaner() {
    }

    /**
     * An ad source whose start-up has expired is marked not loaded, so it is started again.
     */
    public static void clean(AbstractAdLoader loader) {
        if (loader.isExpired()) {
            loader.loaded = false;
        }
    }
}
