/*
 * Keeps serve counts in memory per slot and ad type, and posts each running total as it grows.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the ads served per position and ad type in this process, and reports each new count.
 */
public final class AdServeRecorder {

    private static final AdServeRecorder INSTANCE = new AdServeRecorder();

    private final Map<String, Integer> serveTimes = new HashMap<>();

    private AdServeRecorder() {
    }

    public static AdServeRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void addAdServeTimes(String slotId, int adType) {
        // merge starts a key at 1 and adds 1 each time after, so the third serve of slot A with
        // type 2 sends times=3.
        int times = serveTimes.merge(slotId + "_" + adType, 1, Integer::sum);
        AdReportHelper.post("ad_serve_times", null, "slot_id", slotId, "ad_type", adType, "times", times);
    }
}
