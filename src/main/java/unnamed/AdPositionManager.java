/*
 * Answers, through one shared instance, whether a position has its fallback pool turned on, using
 * the parsed position config.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * 广告位的缓存配置
 */
public class AdPositionManager {

    private static final AdPositionManager INSTANCE = new AdPositionManager();

    public static AdPositionManager getInstance() {
        return INSTANCE;
    }

    /**
     * 该广告位是否开启了兜底池；未配置的广告位（positionType 为 -1）没有兜底池
     */
    public boolean isPositionCached(String positionKey, int positionType) {
        PositionConfigBean config = PositionConfigParser.getConfig(positionKey);
        // A type of -1 gives false even when a config exists, and a missing config also gives
        // false.
        return positionType != -1 && config != null && config.isOpenFallback();
    }
}
