/*
 * Singleton that turns waterfall load results and shown-ad load records into named events posted
 * through AdReportHelper. Each argument is sent as a key followed by its value, and neither event
 * carries a tracker.
 */
package unnamed;

/**
 * Records load results of a waterfall's last layer and the loads of shown ads.
 */
public final class AdStatsRecorder {

    private static final AdStatsRecorder INSTANCE = new AdStatsRecorder();

    private AdStatsRecorder() {
    }

    public static AdStatsRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * @param time wall-clock time of the result (ms)
     */
    public void reportLoadResult(boolean success, String sourceName, String codePosition, int adType,
            String slotId, String requestId, String sessionKey, Double floorEcpm, boolean flag, long time) {
        // Every parameter is forwarded unchanged, including a null floorEcpm. The strings here are
        // the event's field names.
        AdReportHelper.post("ad_load_result", null, "success", success, "source_name", sourceName,
                "code_position", codePosition, "ad_type", adType, "slot_id", slotId, "request_id", requestId,
                "session_key", sessionKey, "floor_ecpm", floorEcpm, "flag", flag, "time", time);
    }

    public void recordLoad(String adSlotId, String positionName, int adType) {
        AdReportHelper.post("ad_load_record", null, "ad_slot_id", adSlotId, "position_name", positionName,
                "ad_type", adType);
    }
}
