/*
 * Posts ad_show with the loader's stats reporter and three of its fields; nothing is kept between
 * calls.
 */
package unnamed;

/**
 * Tells the statistics server that a loader's ad is shown.
 */
public final class ShowEventNotifier {

    private ShowEventNotifier() {
    }

    public static void notifyShown(AbstractAdLoader2 loader) {
        AdReportHelper.post("ad_show", loader.getStatsReporter(), "slot_id", loader.getSlotId(),
                "code_position", loader.getCodePosition(), "ad_type", loader.getAdType());
    }
}
