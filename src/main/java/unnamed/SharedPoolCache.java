/*
 * Fixes PoolCache's name and key to the shared pool; the behaviour lies in PoolCache.
 */
package unnamed;

/**
 * 共享池缓存
 */
public class SharedPoolCache extends PoolCache {

    public SharedPoolCache() {
        super("shared", CacheFactory.POOL_SHARED);
    }
}
