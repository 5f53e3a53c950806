/*
 * Singleton front for the high-price pool, keyed by position id. addAd asks CacheManager to load
 * into POOL_HIGH_PRICE. containsAd searches the high-price cache for any usable loader that
 * matches the position.
 */
package unnamed;

/**
 * 高价池：按广告位查询与预加载（requestKey 为广告位id）
 */
public class HighPricePool {

    private static final HighPricePool INSTANCE = new HighPricePool();

    public static HighPricePool getInstance() {
        return INSTANCE;
    }

    /**
     * 为该广告位发起一次高价池预加载
     */
    public void addAd(String requestKey) {
        CacheManager.getInstance().load(requestKey, CacheFactory.POOL_HIGH_PRICE, false);
    }

    /**
     * 高价池中是否有该广告位的可用广告
     */
    public boolean containsAd(String requestKey) {
        return CacheFactory.getHighPriceCache().find(CacheManager.ofPosition(requestKey)) != null;
    }
}
