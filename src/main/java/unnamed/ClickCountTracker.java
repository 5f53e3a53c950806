/*
 * Raises a per-day click counter kept in private shared preferences. Each new daily total is then
 * posted as an ad_click_count event.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts today's ad clicks, kept across launches, and reports each new count.
 */
public final class ClickCountTracker {

    private ClickCountTracker() {
    }

    /**
     * Synchronized so that two clicks at the same moment cannot read the same count and lose one
     * increment.
     */
    public static synchronized void recordClick(Context context) {
        // The key holds the date as yyyyMMdd, so each new day starts again at 1. Keys from earlier
        // days stay stored.
        String key = "clicks_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SharedPreferences prefs = context.getSharedPreferences("ygsdk_click_count", Context.MODE_PRIVATE);
        int count = prefs.getInt(key, 0) + 1;
        prefs.edit().putInt(key, count).apply();
        AdReportHelper.post("ad_click_count", null, "day_clicks", count);
    }
}
