/*
 * Picks and runs a cache-removal strategy for an ad loader. create checks the loader's flags and
 * returns one of four RemoveAction classes, each tied to one pool. Calling remove on that action
 * reads the pool's key from the session info, logs it, sends reports, and removes the loader's
 * entry from the cache that CacheFactory returns. All four actions run the same steps in the same
 * order; they differ only in which key getter and which cache they use.
 */
package unnamed;

import androidx.annotation.NonNull;

public class RemoveCacheActionFactory {

    /**
     * The flags are checked in a fixed order, so a loader that is both high-price and shared gets
     * the high-price action. Only a loader with none of the three flags set falls through to the
     * normal pool. The constructors only store cacheConfig and tag, so a null cacheConfig fails
     * later, when remove reads a key, not here.
     */
    public static RemoveAction create(@NonNull AbstractAdLoader2 adLoader, AdSessionInfo cacheConfig, String tag) {
        if (adLoader.isHighPrice()) {
            return new HighPricePoolRemoveAction(cacheConfig, tag);
        } else if (adLoader.isShared()) {
            return new SharedPoolRemoveAction(cacheConfig, tag);
        } else if (adLoader.isFallback()) {
            return new FallbackPoolRemoveAction(cacheConfig, tag);
        }

        return new NormalPoolRemoveAction(cacheConfig, tag);
    }

    /**
     * Keeps the session info and log tag so the high-price key is read each time remove runs, not
     * fixed at construction.
     */
    public static final class HighPricePoolRemoveAction implements RemoveAction {

        public final String tag;

        public final AdSessionInfo cacheConfig;

        public HighPricePoolRemoveAction(AdSessionInfo cacheConfig, String tag) {
            this.tag = tag;
            this.cacheConfig = cacheConfig;
        }

        @Override
        public void remove(AdReportTracker adReportTracker, AbstractAdLoader2 adLoader) {
            String poolKey = cacheConfig.getHighPriceKey();
            AdLogger.logInfo(tag, "开始移除高价池缓存 ：sceneId " + adLoader.getSlotId() +
                    ", positionId :" + adLoader.getCodePosition() + ",key: " + poolKey);

            // The cache is looked up on every call rather than held in a field.
            HighPricePoolCache cache = CacheFactory.getHighPriceCache();

            // A remove event is built and reported both before and after removeCache, so each
            // removal sends two such reports around it. Keep the removal between them.
            adReportTracker.report(cache.buildRemoveEvent(poolKey));
            // The constant 3 is passed unchanged by all four actions, so changing it here alone
            // would make this pool's reports differ from the others.
            AdReportHelper.reportRemove(adReportTracker, poolKey, 3, adLoader.getCodePosition());
            cache.removeCache(poolKey, adLoader);
            adReportTracker.report(cache.buildRemoveEvent(poolKey));
        }
    }

    /**
     * Fallback target of create, used when the loader sets no high-price, shared or fallback flag.
     */
    public static final class NormalPoolRemoveAction implements RemoveAction {

        public final AdSessionInfo cacheConfig;

        public final String tag;

        public NormalPoolRemoveAction(AdSessionInfo cacheConfig, String tag) {
            this.cacheConfig = cacheConfig;
            this.tag = tag;
        }

        @Override
        public void remove(AdReportTracker adReportTracker, AbstractAdLoader2 adLoader) {
            String normalKey = cacheConfig.getNormalKey();
            AdLogger.logInfo(tag, "开始移除普通池缓存 ：sceneId " + adLoader.getSlotId() +
                    ", positionId :" + adLoader.getCodePosition() + ",key: " + normalKey);

            // Same sequence as the high-price action, but with the normal key and the normal
            // cache.
            NormalPoolCache cache = CacheFactory.getNormalCache();
            adReportTracker.report(cache.buildRemoveEvent(normalKey));

            AdReportHelper.reportRemove(adReportTracker, normalKey ,3,adLoader.getCodePosition());

            cache.removeCache(normalKey, adLoader);
            adReportTracker.report(cache.buildRemoveEvent(normalKey));
        }
    }

    /**
     * Chosen only when isHighPrice is false and isShared is true.
     */
    public static final class SharedPoolRemoveAction implements RemoveAction {

        public final AdSessionInfo cacheConfig;

        public final String tag;

        public SharedPoolRemoveAction(AdSessionInfo cacheConfig, String tag) {
            this.cacheConfig = cacheConfig;
            this.tag = tag;
        }

        @Override
        public void remove(AdReportTracker adReportTracker, AbstractAdLoader2 adLoader) {
            String sharedKey = cacheConfig.getSharedKey();
            AdLogger.logInfo(tag, "开始移除共享池缓存 ：sceneId " + adLoader.getSlotId() +
                    ", positionId :" + adLoader.getCodePosition() + ",key: " + sharedKey);

            // Same report, remove, report order as the other pools, applied to the shared cache.
            SharedPoolCache cache = CacheFactory.getSharedCache();

            adReportTracker.report(cache.buildRemoveEvent(sharedKey));

            AdReportHelper.reportRemove(adReportTracker,sharedKey, 3, adLoader.getCodePosition());

            cache.removeCache(sharedKey, adLoader);
            adReportTracker.report(cache.buildRemoveEvent(sharedKey));
        }
    }

    /**
     * Chosen only when neither isHighPrice nor isShared holds and isFallback is true.
     */
    public static final class FallbackPoolRemoveAction implements RemoveAction {

        public final String tag;

        public final AdSessionInfo cacheConfig;

        public FallbackPoolRemoveAction(AdSessionInfo cacheConfig, String tag) {
            this.tag = tag;
            this.cacheConfig = cacheConfig;
        }

        @Override
        public void remove(AdReportTracker adReportTracker, AbstractAdLoader2 adLoader) {
            String poolKey = cacheConfig.getFallbackKey();
            AdLogger.logInfo(tag, "开始移除兜底池缓存 ：sceneId " + adLoader.getSlotId() + ", positionId :" + adLoader.getCodePosition() + ",key: " + poolKey);

            FallbackPoolCache cache = CacheFactory.getFallbackCache();

            adReportTracker.report(cache.buildRemoveEvent(poolKey));

            AdReportHelper.reportRemove(adReportTracker,poolKey,3, adLoader.getCodePosition());

            // Removal runs between the two event reports, as in the other three actions.
            cache.removeCache(poolKey, adLoader);
            adReportTracker.report(cache.buildRemoveEvent(poolKey));
        }
    }
}
