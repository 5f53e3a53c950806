/*
 * Holds no state; the singleton only hosts trigger, and the caller must keep the order given in
 * the class comment.
 */
package unnamed;

/**
 * Sends the impression of a shown ad once its show time and show counts are in the tracker.
 */
public final class ShowTrigger {

    private static final ShowTrigger INSTANCE = new ShowTrigger();

    private ShowTrigger() {
    }

    public static ShowTrigger getInstance() {
        return INSTANCE;
    }

    /**
     * @param params the loader's load parameters, which carry no data of their own
     */
    public void trigger(LoadParams params, AdReportTracker tracker) {
        // Everything the event carries comes from tracker.
        AdReportHelper.post("ad_impression", tracker);
    }
}
