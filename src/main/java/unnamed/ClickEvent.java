/*
 * Snapshots a tracker's JSON statistics at click time, for ClickEventReporter to post.
 */
package unnamed;

import org.json.JSONObject;

/**
 * A click on a shown ad: the loader's statistics at the time of the click.
 */
public final class ClickEvent {

    /**
     * Package-visible so that ClickEventReporter can read it.
     */
    final JSONObject fields;

    private ClickEvent(JSONObject fields) {
        this.fields = fields;
    }

    public static ClickEvent fromReport(AdReportTracker tracker) {
        return new ClickEvent(tracker.toJson());
    }
}
