/*
 * Stateless singleton. Each call reads the current settings, so a settings change applies to the
 * next isCacheEnabled call; logStrategyMiss only writes a warning.
 */
package unnamed;

/**
 * 广告全局配置：缓存开关、自动策略未命中记录
 */
public class AdConfigManager {

    private static final AdConfigManager INSTANCE = new AdConfigManager();

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * 配置 "cacheEnabled"，缺省为开启
     */
    public boolean isCacheEnabled() {
        return PositionConfigStore.settings().optBoolean("cacheEnabled", true);
    }

    public void logStrategyMiss(String groupId) {
        AdLogger.logW("ygsdk_STRATEGY", "分组[" + groupId + "]的bid价格没有匹配到瀑布流Ecpm分段");
    }
}
