/*
 * Process-wide singleton. It posts a ClickEvent's captured fields as an ad_click event, with no
 * tracker attached.
 */
package unnamed;

/**
 * Sends ad clicks to the statistics server.
 */
public final class ClickEventReporter {

    private static final ClickEventReporter INSTANCE = new ClickEventReporter();

    private ClickEventReporter() {
    }

    public static ClickEventReporter getInstance() {
        return INSTANCE;
    }

    public void report(ClickEvent event) {
        AdReportHelper.post("ad_click", null, event.fields);
    }
}
