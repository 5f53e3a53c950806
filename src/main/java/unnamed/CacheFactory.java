/*
 * Static registry of four ad cache pools selected by integer pool-type constants, plus two query
 * facades. getCache and keyOf use the same switch, so a session's entry is looked up in the same
 * pool and under the same key it was stored with. Any unrecognised pool type falls back to the
 * normal pool and the session's normal key. CachePool reads only the normal pool, while SharedPool
 * runs predicate searches over any pool type.
 */
package unnamed;

/**
 * 缓存池入口：四个缓存池及对它们的查询
 */
public class CacheFactory {

    public static final int POOL_NORMAL = 0;
    public static final int POOL_HIGH_PRICE = 1;
    public static final int POOL_SHARED = 2;
    public static final int POOL_FALLBACK = 3;

    /**
     * The pools are created once when the class loads and are shared by every caller.
     */
    private static final NormalPoolCache NORMAL = new NormalPoolCache();
    private static final HighPricePoolCache HIGH_PRICE = new HighPricePoolCache();
    private static final SharedPoolCache SHARED = new SharedPoolCache();
    private static final FallbackPoolCache FALLBACK = new FallbackPoolCache();
    private static final CachePool CACHE_POOL = new CachePool();
    private static final SharedPool SHARED_POOL = new SharedPool();

    /**
     * Unlike the other getters, this returns HighPricePool's own singleton rather than the
     * HIGH_PRICE cache held here.
     */
    public static HighPricePool getHighPricePool() {
        return HighPricePool.getInstance();
    }

    public static CachePool getCachePool() {
        return CACHE_POOL;
    }

    public static SharedPool getSharedPool() {
        return SHARED_POOL;
    }

    public static HighPricePoolCache getHighPriceCache() {
        return HIGH_PRICE;
    }

    public static NormalPoolCache getNormalCache() {
        return NORMAL;
    }

    public static SharedPoolCache getSharedCache() {
        return SHARED;
    }

    public static FallbackPoolCache getFallbackCache() {
        return FALLBACK;
    }

    /**
     * 按池类型取缓存池，未知类型按普通池
     */
    static PoolCache getCache(int poolType) {
        switch (poolType) {
            case POOL_HIGH_PRICE:
                return HIGH_PRICE;
            case POOL_SHARED:
                return SHARED;
            case POOL_FALLBACK:
                return FALLBACK;
            default:
                return NORMAL;
        }
    }

    /**
     * 会话在该池中的 key，与 RemoveCacheActionFactory 移除时用的 key 相同
     */
    static String keyOf(AdSessionInfo session, int poolType) {
        // Example: pool type 7 is unknown, so both this method and getCache choose the normal
        // pool, and the key comes from getNormalKey.
        switch (poolType) {
            case POOL_HIGH_PRICE:
                return session.getHighPriceKey();
            case POOL_SHARED:
                return session.getSharedKey();
            case POOL_FALLBACK:
                return session.getFallbackKey();
            default:
                return session.getNormalKey();
        }
    }

    /**
     * 普通缓存池的查询
     */
    public static final class CachePool {

        /**
         * 普通池中该 key 下 ecpm 最高的可用缓存，没有时为 null
         */
        public AbstractAdLoader2 getCachedLoader(String key) {
            return NORMAL.peek(key);
        }
    }

    /**
     * 按池类型查询缓存是否还有可用广告
     */
    public static final class SharedPool {

        /**
         * 该类型的池中是否有 key（普通池 key，即会话的 getLoadCallback）相同的会话存入的可用广告
         */
        public boolean hasAvailableAd(String key, int poolType) {
            // A null key, or a cached loader without session info, never matches, so the result is
            // false rather than an exception.
            return getCache(poolType).find(loader -> loader.getSessionInfo() != null
                    && key != null && key.equals(loader.getSessionInfo().getLoadCallback())) != null;
        }

        /**
         * 该类型的池中是否还有同一广告位、同一广告位类型的可用缓存
         */
        public boolean hasCachedAd(int poolType, String adPosition, int adPosType) {
            // Matches on the loader's adPosition and adPosType fields; a null adPosition never
            // matches.
            return getCache(poolType).find(loader -> adPosition != null && adPosition.equals(loader.adPosition)
                    && adPosType == loader.adPosType) != null;
        }
    }
}
