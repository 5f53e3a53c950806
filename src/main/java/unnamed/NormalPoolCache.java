/*
 * Pool named normal, typed POOL_NORMAL; all of its behavior comes from PoolCache.
 */
package unnamed;

/**
 * 普通池缓存
 */
public class NormalPoolCache extends PoolCache {

    public NormalPoolCache() {
        super("normal", CacheFactory.POOL_NORMAL);
    }
}
