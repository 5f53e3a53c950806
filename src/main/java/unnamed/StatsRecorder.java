/*
 * Keeps one context and adds its package name to each ad_close_record post, next to the caller's
 * fields.
 */
package unnamed;

import android.content.Context;

/**
 * Records the close of a shown ad for the app's statistics.
 */
public final class StatsRecorder {

    private final Context context;

    private StatsRecorder(Context context) {
        this.context = context;
    }

    public static StatsRecorder create(Context context) {
        return new StatsRecorder(context);
    }

    public void reportAdClose(AdRequest req, String slotName, String codePosition, int adPlatform,
            String requestId, int logAdType) {
        // String.valueOf turns a null request into the text "null" instead of throwing.
        AdReportHelper.post("ad_close_record", null, "package", context.getPackageName(),
                "ad_request", String.valueOf(req), "slot_name", slotName, "code_position", codePosition,
                "ad_platform", adPlatform, "request_id", requestId, "ad_type", logAdType);
    }
}
