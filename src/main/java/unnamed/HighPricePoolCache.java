/*
 * Fixes a PoolCache to the "high_price" name and the CacheFactory.POOL_HIGH_PRICE pool.
 */
package unnamed;

/**
 * 高价池缓存
 */
public class HighPricePoolCache extends PoolCache {

    public HighPricePoolCache() {
        super("high_price", CacheFactory.POOL_HIGH_PRICE);
    }
}
