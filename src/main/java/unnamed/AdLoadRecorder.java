/*
 * Keeps the running total only in memory, so it starts again with each process.
 */
package unnamed;

import android.app.Activity;

/**
 * Adds up the eCPM of the ads shown in this process and reports each show's share.
 */
public final class AdLoadRecorder {

    private static double totalEcpm;

    private AdLoadRecorder() {
    }

    /**
     * Synchronized so totals add up correctly: shows at 2.0 and then 3.5 report totals 2.0 and
     * 5.5.
     */
    public static synchronized void record(Activity activity, double ecpm) {
        totalEcpm += ecpm;
        AdReportHelper.post("ad_show_ecpm", null, "activity", activity.getClass().getName(),
                "ecpm", ecpm, "total_ecpm", totalEcpm);
    }
}
