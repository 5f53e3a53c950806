/*
 * Singleton that reads the bidding settings from PositionConfigStore again on every call.
 */
package unnamed;

import org.json.JSONArray;

/**
 * 竞价方式配置
 */
public class AdConfigUtils {

    private static final AdConfigUtils INSTANCE = new AdConfigUtils();

    public static AdConfigUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 配置 "bidMode"：1 表示服务端竞价（s2s）
     */
    public int getBidMode() {
        // optInt gives 0 when the key is absent or not numeric.
        return PositionConfigStore.settings().optInt("bidMode");
    }

    /**
     * 广告源id是否在配置 "clientBidSources" 中
     */
    public boolean supportsClientBidding(String sourceId) {
        JSONArray sources = PositionConfigStore.settings().optJSONArray("clientBidSources");
        if (sources == null) {
            return false;
        }
        // Linear scan with exact matching. Entries are read through optString, so a numeric entry
        // 42 matches the id "42", and a null sourceId never matches.
        for (int i = 0; i < sources.length(); i++) {
            if (sources.optString(i).equals(sourceId)) {
                return true;
            }
        }
        return false;
    }
}
