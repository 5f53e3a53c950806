/*
 * Each counter is an int in a private SharedPreferences file, so the counts survive restarts.
 * Daily keys end in the local yyyyMMdd date, so on a new day the lookup finds no key and the count
 * starts at 0. Every write goes through one locked step that reads, adds one and writes back.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts shown ads, kept across launches: today's and all-time shows per position type, and
 * today's shows per show-count key (crowd id - position id - code position).
 */
public final class ShowCountManager {

    private static final String TAG = "ygsdk_RECORD_AD_SHOW_COUNT";

    private static final ShowCountManager INSTANCE = new ShowCountManager();

    private ShowCountManager() {
    }

    public static ShowCountManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AdContextProvider.getContext().getSharedPreferences("ygsdk_show_count", Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * The class lock stops two shows from reading the same value and writing the same count. apply
     * updates the in-memory map at once, so the next read sees the new value.
     */
    private static synchronized int increment(String key) {
        SharedPreferences prefs = prefs();
        int count = prefs.getInt(key, 0) + 1;
        prefs.edit().putInt(key, count).apply();
        return count;
    }

    /**
     * Counts one show of the loader's position type.
     */
    public void recordShow(AbstractAdLoader2 loader) {
        // Example: positionType 3 updates the key daily_3_ followed by today's date, and the key
        // total_3.
        int daily = increment("daily_" + loader.positionType + "_" + today());
        int total = increment("total_" + loader.positionType);
        AdLogger.log(TAG, "广告位类型[" + loader.positionType + "]，今日展示：" + daily + "，累计展示：" + total);
    }

    public int getDailyShowCount(int positionType) {
        return prefs().getInt("daily_" + positionType + "_" + today(), 0);
    }

    public int getTotalShowCount(int positionType) {
        return prefs().getInt("total_" + positionType, 0);
    }

    /**
     * Counts one show today under the key.
     */
    public void addShowCount(String key) {
        int count = increment("key_" + key + "_" + today());
        AdLogger.log(TAG, "人群ID-物理位/虚拟位ID-代码位：" + key + "，今日展示次数：" + count);
    }
}
