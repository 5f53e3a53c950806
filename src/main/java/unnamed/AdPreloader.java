/*
 * Tops up fallback pools: it walks every stored position id and asks the cache manager to load one
 * fallback ad for each position whose fallback pool is on.
 */
package unnamed;

/**
 * 兜底池的补充预加载
 */
public class AdPreloader {

    private static final AdPreloader INSTANCE = new AdPreloader();

    public static AdPreloader getInstance() {
        return INSTANCE;
    }

    /**
     * 为每个开启兜底池、兜底池里又没有可用广告的广告位预加载一条兜底广告
     */
    public void preloadFallback() {
        for (String positionId : PositionConfigStore.getPositionIds()) {
            if (AdPositionManager.getInstance().isPositionCached(positionId, PositionConfigParser.getPositionType(positionId))) {
                CacheManager.getInstance().load(positionId, CacheFactory.POOL_FALLBACK, false);
            }
        }
    }
}
