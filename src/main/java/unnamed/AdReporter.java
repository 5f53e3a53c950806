/*
 * Reports ad-source load events without a tracker and checks a loader's parameters before it
 * loads. checkLoadParams tests the fields in a fixed order, stops at the first failure and logs it
 * with all three ids. The report methods pass their arguments as name/value pairs to
 * AdReportHelper.post.
 */
package unnamed;

import android.text.TextUtils;

/**
 * Reports of an ad source's load (result, timeout, fill) and the check of a loader's parameters
 * before it loads.
 */
public final class AdReporter {

    private static final String TAG = "ygsdk_AD_LOAD";

    /** The position id is empty. */
    static final int ERROR_NO_POSITION_ID = 601;
    /** The ad source id is empty. */
    static final int ERROR_NO_SOURCE_ID = 602;
    /** The report key (the loader's stats id) is empty. */
    static final int ERROR_NO_REPORT_KEY = 603;
    /** A bidding (filling) loader has an eCPM of 0. */
    static final int ERROR_ZERO_ECPM = 607;

    private AdReporter() {
    }

    /**
     * Only the three ids are sent; no result code is among the values.
     */
    public static void reportLoadResult(String trackId, String positionId, String sourceId) {
        AdReportHelper.post("ad_source_load", null, "track_id", trackId, "position_id", positionId,
                "source_id", sourceId);
    }

    public static void reportLoadTimeout(String trackId, String positionId, String sourceId, int code, String msg) {
        AdReportHelper.post("ad_source_timeout", null, "track_id", trackId, "position_id", positionId,
                "source_id", sourceId, "code", code, "msg", msg);
    }

    /**
     * Checks a loader's parameters against its config.
     *
     * @return 0 when they are valid, else the first failed check: {@link #ERROR_NO_POSITION_ID},
     * {@link #ERROR_NO_SOURCE_ID}, {@link #ERROR_NO_REPORT_KEY} or, for a bidding loader whose
     * eCPM is 0, {@link #ERROR_ZERO_ECPM}
     */
    public static int checkLoadParams(String positionId, String sourceId, String reportKey,
            boolean isFilling, boolean zeroEcpm) {
        // The order decides which code is returned: with both position and source empty, the
        // result is 601, not 602.
        int code = 0;
        if (TextUtils.isEmpty(positionId)) {
            code = ERROR_NO_POSITION_ID;
        } else if (TextUtils.isEmpty(sourceId)) {
            code = ERROR_NO_SOURCE_ID;
        } else if (TextUtils.isEmpty(reportKey)) {
            code = ERROR_NO_REPORT_KEY;
        } else if (isFilling && zeroEcpm) {
            // A zero eCPM fails only a filling loader; a non-filling loader with a zero eCPM
            // returns 0.
            code = ERROR_ZERO_ECPM;
        }
        // Valid parameters are not logged.
        if (code != 0) {
            AdLogger.logError(TAG, "代码位[" + positionId + "],广告源[" + sourceId + "],上报key[" + reportKey
                    + "] 参数不合法，错误码：" + code);
        }
        return code;
    }

    /**
     * A fill result of an ad source, keyed by its ad slot id.
     */
    public static void report(String adSlotId, String codePosition, String sourceName, int code, String msg) {
        AdReportHelper.post("ad_fill", null, "ad_slot_id", adSlotId, "code_position", codePosition,
                "source_name", sourceName, "code", code, "msg", msg);
    }

    /**
     * A fill result of an ad source, keyed by the loader's cache index.
     */
    public static void report(int cacheIndex, String codePosition, String slotName, int code, String msg) {
        // Both overloads send the same event name. This one keys by cache index and slot name, the
        // other by slot id and source name, so the events differ only in which keys they carry.
        AdReportHelper.post("ad_fill", null, "cache_index", cacheIndex, "code_position", codePosition,
                "slot_name", slotName, "code", code, "msg", msg);
    }
}
