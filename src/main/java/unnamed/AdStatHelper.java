/*
 * Loader statistics helpers: a random UUID string used as a per-loader stats id, and an
 * "ad_load_error" event posted with the tracker and an error code.
 */
package unnamed;

import java.util.UUID;

/**
 * The loader's stats id, and the report of a load stopped by its parameter check.
 */
public final class AdStatHelper {

    private AdStatHelper() {
    }

    /**
     * A new id, unique per loader.
     */
    public static String newStatsId() {
        return UUID.randomUUID().toString();
    }

    public static void reportLoadError(AdReportTracker t, int code) {
        AdReportHelper.post("ad_load_error", t, "code", code);
    }
}
