/*
 * Posts an ad_reward_fail event with the tracker and the error in string form.
 */
package unnamed;

/**
 * Records a failed reward (stimulate) of a shown ad with the loader's statistics.
 */
public final class RewardFailRecorder {

    private RewardFailRecorder() {
    }

    /**
     * @param error may be null
     */
    public static void recordFailure(AdReportTracker tracker, AdError error) {
        // String.valueOf turns a null error into the text null instead of throwing.
        AdReportHelper.post("ad_reward_fail", tracker, "error", String.valueOf(error));
    }
}
