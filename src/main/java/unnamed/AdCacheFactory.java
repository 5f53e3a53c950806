package unnamed;

import java.util.Objects;
import java.util.function.Predicate;

/**
 * 从缓存池取广告：getInstance() 查高价池、共享池和普通池，getFallbackInstance() 查兜底池。
 * 取出的广告经 RemoveCacheActionFactory 从它所在的池移除
 */
public class AdCacheFactory {

    private static final String TAG = "ygsdk_CACHE";
    private static final AdCacheFactory INSTANCE = new AdCacheFactory(
            CacheFactory.POOL_HIGH_PRICE, CacheFactory.POOL_SHARED, CacheFactory.POOL_NORMAL);
    private static final AdCacheFactory FALLBACK = new AdCacheFactory(CacheFactory.POOL_FALLBACK);

    private final int[] poolTypes;

    private AdCacheFactory(int... poolTypes) {
        this.poolTypes = poolTypes;
    }

    public static AdCacheFactory getInstance() {
        return INSTANCE;
    }

    public static AdCacheFactory getFallbackInstance() {
        return FALLBACK;
    }

    /**
     * 同一代码位、广告位与排序值的会话存入的、ecpm 最高的可用缓存；remove 为 true 时同时取出
     */
    public AbstractAdLoader2 findLoader(String codeId, String positionKey, int sortValue, boolean remove) {
        return find(loader -> loader.getSessionInfo() != null
                && Objects.equals(codeId, loader.getSessionInfo().getCodeId())
                && Objects.equals(positionKey, loader.getSessionInfo().getPositionKey())
                && sortValue == loader.getSessionInfo().getSortValue(), remove);
    }

    /**
     * 取出 findLoader 找到的缓存
     */
    public AbstractAdLoader2 takeLoader(String codeId, String positionKey, int sortValue) {
        return findLoader(codeId, positionKey, sortValue, true);
    }

    /**
     * 取出缓存 key 相同的会话存入的兜底广告
     */
    public AbstractAdLoader2 findFallbackLoader(String cacheKey) {
        return find(loader -> loader.getSessionInfo() != null
                && Objects.equals(cacheKey, loader.getSessionInfo().getCacheKey()), true);
    }

    private AbstractAdLoader2 find(Predicate<AbstractAdLoader2> filter, boolean remove) {
        AbstractAdLoader2 best = null;
        for (int poolType : poolTypes) {
            AbstractAdLoader2 loader = CacheFactory.getCache(poolType).find(filter);
            if (loader != null && (best == null || loader.getEcpm() > best.getEcpm())) {
                best = loader;
            }
        }
        if (best != null && remove) {
            AdLogger.logI(TAG, "从缓存池取出代码位[" + best.getCodePosition() + "], ecpm: " + best.getEcpm());
            RemoveCacheActionFactory.create(best, best.getSessionInfo(), TAG).remove(best.getStatsReporter(), best);
        }
        return best;
    }
}
