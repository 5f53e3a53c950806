package unnamed;

/**
 * Load state of a loader.
 */
public class LoaderState {

    /**
     * Set once the load has finished.
     */
    public boolean finished;
}
