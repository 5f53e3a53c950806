/*
 * Preloads ads into cache pools. load starts a dedicated preload session for a position; on
 * success, the winning loader is stored in the pool chosen by poolTypeOf or named by the caller.
 * The loading map is guarded by the instance lock and prevents two concurrent preloads for the
 * same position and pool. Its entries are cleared when the session's callbacks fire or when store
 * puts the ad in the pool. compareCachePrice works in the other direction, pruning a position's
 * cached ads that are cheaper than the one just shown.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * 缓存预加载：用预加载会话跑一遍广告位的瀑布流，把胜出的广告存入该广告位的缓存池
 */
public class CacheManager {

    private static final String TAG = "ygsdk_CACHE";
    private static final CacheManager INSTANCE = new CacheManager();

    // 正在预加载的 "广告位#池类型" 及其会话，同一个池不重复发起；会话存入缓存或结束时移除
    private final Map<String, AdSessionInfo> loading = new HashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * 预加载广告位到它配置的缓存池；force 为 false 时池中已有该广告位的可用广告则不再加载
     */
    public void preload(String positionId, boolean force) {
        load(positionId, poolTypeOf(positionId), force);
    }

    /**
     * 为该层所属的广告位补充它配置的缓存池
     */
    public void preload(AdItem item, boolean force) {
        if (item == null) {
            AdLogger.logW(TAG, "没有所属分层，不预加载");
            return;
        }
        preload(item.positionId, force);
    }

    /**
     * 为该层所属的广告位补充共享池
     */
    public void preloadShared(AdItem item) {
        if (item == null) {
            AdLogger.logW(TAG, "没有所属分层，不预加载共享池");
            return;
        }
        load(item.positionId, CacheFactory.POOL_SHARED, false);
    }

    /**
     * 缓存比价：普通池和共享池里该广告位 ecpm 低于刚展示广告的缓存被移除并销毁，其余保留
     */
    public void compareCachePrice(AdSessionInfo session) {
        // Without a loader from queryLoader(true, false) there is no price to compare against, so
        // nothing is removed.
        AbstractAdLoader2 shown = session.queryLoader(true, false);
        if (shown == null) {
            AdLogger.logD(TAG, "没有展示的广告，不比价");
            return;
        }
        for (int poolType : new int[]{CacheFactory.POOL_NORMAL, CacheFactory.POOL_SHARED}) {
            for (AbstractAdLoader2 cached : CacheFactory.getCache(poolType).list(ofPosition(session.getPositionId()))) {
                // Only strictly cheaper entries are removed. If the shown ecpm is 20, cached ads
                // at 15 go, ads at 20 or 25 stay, and the shown loader itself is skipped if it is
                // in the pool.
                if (cached != shown && cached.getEcpm() < shown.getEcpm()) {
                    AdLogger.logI(TAG, "缓存代码位[" + cached.getCodePosition() + "] ecpm " + cached.getEcpm()
                            + " 低于展示的 " + shown.getEcpm() + "，移除");
                    // Removal uses the cached loader's own session, not the shown one, because the
                    // entry was stored under that session's key.
                    RemoveCacheActionFactory.create(cached, cached.getSessionInfo(), TAG)
                            .remove(cached.getStatsReporter(), cached);
                    cached.destroyLoader();
                }
            }
        }
    }

    /**
     * 用预加载会话加载广告位，加载成功后把胜出的广告存入 poolType 的池
     */
    void load(String positionId, int poolType, boolean force) {
        if (positionId == null) {
            AdLogger.logW(TAG, "广告位id为空，不预加载");
            return;
        }
        String tag = positionId + "#" + poolType;
        // A one-element array lets the listener, which is built before the session exists, reach
        // the session once forPreload returns.
        AdSessionInfo[] session = new AdSessionInfo[1];
        session[0] = AdSessionInfo.forPreload(positionId, poolType, new AdEventListener() {
            @Override
            public void onAdLoaded() {
                // finish runs before store, so a completed session stops being marked as loading
                // even when there is nothing to store.
                finish(tag, session[0]);
                store(session[0].queryLoader(true, false), session[0], poolType);
            }

            @Override
            public void onAdError(String reason) {
                finish(tag, session[0]);
                AdLogger.logW(TAG, "广告位[" + positionId + "] 预加载失败：" + reason);
            }
        });
        // The pool check and the loading-map reservation happen under one lock, so two callers
        // cannot both start a preload for the same position and pool.
        synchronized (this) {
            // When force is true, an ad already in the pool does not stop the load, but an
            // in-flight preload for the same tag still does.
            if (!force && CacheFactory.getCache(poolType).find(ofPosition(positionId)) != null) {
                AdLogger.logD(TAG, "广告位[" + positionId + "] 缓存池[" + poolType + "] 已有可用广告，不预加载");
                return;
            }
            // putIfAbsent returns the session already registered under this tag, in which case the
            // session just created is never loaded.
            if (loading.putIfAbsent(tag, session[0]) != null) {
                AdLogger.logD(TAG, "广告位[" + positionId + "] 缓存池[" + poolType + "] 正在预加载");
                return;
            }
        }
        AdLogger.logI(TAG, "开始预加载广告位[" + positionId + "] 到缓存池[" + poolType + "]");
        session[0].load();
    }

    /**
     * 把会话加载到的广告存入 poolType 的池，key 取自该会话
     */
    void store(AbstractAdLoader2 loader, AdSessionInfo session, int poolType) {
        if (loader == null) {
            AdLogger.logW(TAG, "预加载完成但没有可用广告，不存入缓存");
            return;
        }
        CacheFactory.getCache(poolType).put(CacheFactory.keyOf(session, poolType), loader);
        // 填充层到达填充个数后会话不再结束，存入缓存即算这次预加载完成
        synchronized (this) {
            // Removing by value finds the entry without its tag, matching the session through
            // equals.
            loading.values().remove(session);
        }
    }

    private synchronized void finish(String tag, AdSessionInfo session) {
        // The two-argument remove clears the tag only if it still maps to this session, so a late
        // callback cannot drop a newer preload registered under the same tag.
        loading.remove(tag, session);
    }

    /**
     * 广告位配置的缓存池：开启兜底的进兜底池，有代码位开启共享的进共享池，其余进普通池
     */
    static int poolTypeOf(String positionId) {
        PositionConfigBean config = PositionConfigParser.getConfig(positionId);
        if (config == null) {
            return CacheFactory.POOL_NORMAL;
        }
        // Fallback takes precedence: a position with fallback enabled still goes to the fallback
        // pool even if its code positions enable sharing.
        if (config.isOpenFallback()) {
            return CacheFactory.POOL_FALLBACK;
        }
        for (PositionConfigBean.PositionConfigItem item : config.getAdConfig()) {
            if (item.isOpenShare()) {
                return CacheFactory.POOL_SHARED;
            }
        }
        return CacheFactory.POOL_NORMAL;
    }

    /**
     * 由该广告位的会话存入的缓存
     */
    static Predicate<AbstractAdLoader2> ofPosition(String positionId) {
        // Matches by the position id of the session that stored the loader. Loaders without
        // session info, or a null position id, never match.
        return loader -> loader.getSessionInfo() != null && positionId != null
                && positionId.equals(loader.getSessionInfo().getPositionId());
    }
}
