/*
 * Sends app-level ad events that are not tied to a loader's tracker. Each event names the host
 * package and passes its caller's values and extra maps to AdReportHelper.post with a null
 * tracker. One instance lives per process and is created by the first getInstance call.
 */
package unnamed;

import android.app.Application;

import java.util.Map;

/**
 * The app's report of ad requests, fills and video events; one per application.
 */
public final class AdReportManager {

    private static AdReportManager instance;

    private final Application app;

    private AdReportManager(Application app) {
        this.app = app;
    }

    /**
     * The first call's application is kept.
     */
    public static synchronized AdReportManager getInstance(Application app) {
        // The application passed on later calls is ignored, so the package name always comes from
        // the first one.
        if (instance == null) {
            instance = new AdReportManager(app);
        }
        return instance;
    }

    /**
     * A filled request, with the loader's extra parameters and report extras.
     */
    public void report(AdRequest req, String sceneAdId, String positionId, int requestIndex,
            Map<String, Object> extraParams, Map<String, Object> extras) {
        // The request is sent as its toString, which is its position id. The two maps are merged
        // last, so their keys overwrite named fields of the same name.
        AdReportHelper.post("ad_report", null, "package", app.getPackageName(), "ad_request", String.valueOf(req),
                "scene_ad_id", sceneAdId, "position_id", positionId, "request_index", requestIndex,
                extraParams, extras);
    }

    public void reportVideoEvent(String adSlotId, String platform, String codePosition, int adStyle,
            Map<String, Object> extras) {
        AdReportHelper.post("ad_video", null, "package", app.getPackageName(), "ad_slot_id", adSlotId,
                "platform", platform, "code_position", codePosition, "ad_style", adStyle, extras);
    }

    public void reportRequest(AdRequest req, String reason, String sourceId, int adStyle,
            Map<String, ?> reportExtras, Map<String, ?> adExtras) {
        AdReportHelper.post("ad_request", null, "package", app.getPackageName(), "ad_request", String.valueOf(req),
                "reason", reason, "source_id", sourceId, "ad_style", adStyle, reportExtras, adExtras);
    }
}
