/*
 * Pool named fallback, typed POOL_FALLBACK; all of its behavior comes from PoolCache.
 */
package unnamed;

/**
 * 兜底池缓存
 */
public class FallbackPoolCache extends PoolCache {

    public FallbackPoolCache() {
        super("fallback", CacheFactory.POOL_FALLBACK);
    }
}
