package unnamed;

/**
 * Result info of a loader's ad.
 */
public class AdResultInfo {

    /**
     * Whether the ad's dialog has been shown (read by AbstractAdLoader2.isDialogShown).
     */
    public boolean dialogShown;
}
