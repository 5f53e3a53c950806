package unnamed;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告加载器基类
 */
public abstract class AbstractAdLoader2 extends LifeCycleLoader {

    public static volatile String TAG_PREFIX = "";

    public AdItem adConfigHolder;

    public boolean hasLoaded;

    @Nullable
    public AdSessionInfo fallbackAdData;

    public AdListenerHolder<?> listenerHolder;

    public long startTime;

    public boolean isReported;

    public Double ecpmPrice2;

    public int loadCount;

    public volatile boolean isDestroyed;

    @Deprecated
    public boolean legacyFlag;

    public AbstractAdLoader2 currentLoader;

    public boolean isFinished;

    public boolean isAdEnded;

    public boolean isCanceled;

    public AbstractAdLoader2 loaderRef;

    public boolean isBidding;

    public boolean rewardFinished;

    public String logTag = "ygsdk";

    public volatile int loadState = 0;

    public int adSourceIndex = 0;

    public int cacheIndex = -1;

    public AtomicBoolean destroyFlag = new AtomicBoolean(false);

    public double bidPrice;

    public Application application;

    public AdPositionConfig positionConfig;

    public int priority;

    public String sourceType;

    public String adPosition;

    public String adPosType;

    public int requestIndex;

    public String codePosition;

    public long delayMillis;

    public String adPositionName;

    public String adSlotId;

    public Double floorEcpm;

    public final Handler mainHandler;

    public AdReportTracker adReporter;

    public AdConfig adConfig;

    public final boolean cacheEnabled;

    public AdSource adSource;

    public final AtomicBoolean isLoadFinished;

    public final void reportAdInfo() {
        final AdListenerHolder<?> holder = listenerHolder;
        if (holder == null) {
            return;
        }
        adReporter.setAdId(holder.getAdId());
        adReporter.setPrice(listenerHolder.getPrice());
        adReporter.setSlotId(listenerHolder.getSlotId());
        adReporter.setSourceName(listenerHolder.getSourceName());
        List<String> tags = listenerHolder.getTags();
        // Only the first tag is reported; a null or empty list leaves the tag unset.
        if (tags != null && tags.size() > 0) {
            adReporter.setTag(tags.get(0));
        }
    }

    public void preloadBeforeShow(final String requestKey) {
        AdLogger.d(logTag, "检查是否需要展示后预加载");
        /**
         * 如果是兜底广告位，
         */
        if (isTimedOut()) {
            AdLogger.i(logTag, "positionId：" + codePosition + "，此AdLoader是 [兜底广告位] 缓存");
            AdPreloader.getInstance().preloadFallback();
            return;
        }
        /**
         * 如果是高价值广告
         */
        if (isHighPriceSlot()) {
            AdLogger.i(logTag, "positionId：" + adPositionName + "，此AdLoader是 [高价值广告位] 缓存");
            if (!CacheFactory.getHighPricePool().containsAd(requestKey)) {
                AdLogger.d(logTag, "positionId：" + codePosition + "，[高价值广告位] 类型-[" + requestKey + "] 缓存为空，开始《预加载》高价值广告池");
                HighPricePool.getInstance().addAd(requestKey);
            }
            return;
        }
        AdLogger.d(logTag, "非 高价池/兜底池 广告展示，不需要填充对应缓存池");
        // Live ad data is preferred, and the fallback session is used only when it is absent.
        AdSessionInfo data = getAdData() == null ? getFallbackAdData() : getAdData();
        if (data != null) {
            AbstractAdLoader2 cachedLoader = CacheFactory.getCachePool().getCachedLoader(data.getLoadCallback());
            AdLogger.d(logTag, "当前普通缓存池有无缓存代码位：" + (cachedLoader != null));
            if (cachedLoader == null) {
                if (!CacheFactory.getSharedPool().hasAvailableAd(data.getLoadCallback(), data.getPoolType())) {
                    AdLogger.d(logTag, "开始检查是否共享池展示后预加载");
                    //若共享缓存池为空，则预加载给共享池
                    CacheManager.getInstance().preloadShared(adConfigHolder);
                } else {
                    AdLogger.d(logTag, "对应共享池不为空，不需要预加载填充共享池");
                }

                Double ecpm = EcpmThresholdConfig.getEcpmThreshold();
                // A missing threshold counts as 0.0, so with sharing enabled any non-negative ecpm
                // passes. For example, threshold null and ecpm 1.5 makes isWinExceedEcpm true.
                double ecpmFloor = ecpm != null ? ecpm : 0.0;
                boolean isWinExceedEcpm = isShareEnabled() && getEcpm() >= ecpmFloor;
                if (!isPreloadAllowed() && !isWinExceedEcpm) {
                    if (isAdLoaded()) {
                        AdLogger.d(logTag, "positionId：" + adPositionName + "，此AdLoader是虚拟位加载的广告位给物理位使用，尝试进行预加载");
                        CacheManager.getInstance().preload(adConfigHolder, false);
                        return;
                    }
                } else {
                    AdLogger.d(logTag, "检查共享广告引用计数");
                    boolean hasCachedAd = CacheFactory.getSharedPool().hasCachedAd(data.getPoolType(), adPosition, adPosType);
                    AdLogger.d(logTag, "检查共享池是否还有可用缓存 " + hasCachedAd);
                    if (!hasCachedAd) {
                        AdLogger.d(logTag, "检查当前广告是否之前从缓存里拿出来的 " + isFromCache());
                        /*
                         * 只有从缓存取出且引用计数大于1的广告才会在展示后预加载
                         * */
                        if (isFromCache()) {
                            // A count of 1 means the cached ad has no other users, so nothing is
                            // refilled.
                            if (loadCount > 1) {
                                AdLogger.d(logTag, "检查当前广告 " + codePosition + " 缓存引用计数：" + loadCount + (loadCount > 1 ? ", 判断引用计数大于1，需要展示后预填充" : ""));
                                // The refill uses the fallback slot id when fallback data exists,
                                // and otherwise the configured item.
                                if (getFallbackAdData() != null) {
                                    CacheManager.getInstance().preload(getFallbackAdData().getSlotId(), false);
                                } else {
                                    CacheManager.getInstance().preload(adConfigHolder, false);
                                }
                                return;
                            } else {
                                AdLogger.d(logTag, "positionId：" + adPositionName + "，此AdLoader是缓存的，判断下引用依数，小于等于1，不需要预加载");
                            }
                        } else {
                            AdLogger.d(logTag, "实时请求的广告，不需要预加载，引用计数: " + loadCount);
                        }
                    } else {
                        AdLogger.d(logTag, "对应共享池里还有广告可用，不需要预加载");
                    }
                }
            } else {
                AdLogger.d(logTag, "对应普通池不为空，不需要展示预加载");
            }
        }
        // The cache price comparison is reached only when no branch above returned early, for
        // example after a fallback, high-price or refill preload.
        if (data != null) {
            AdLogger.d(logTag, "开始执行缓存比价逻辑");
            //执行缓存比价逻辑
            CacheManager.getInstance().compareCachePrice(data);
        }
    }

    public AdConfig fillEcpmConfig() {
        // -99 marks an unset bidPrice. The "meteor" slot uses bidPrice only once it is set;
        // otherwise ecpmPrice2 is used if non-null, and the ecpm is left as is if both are absent.
        if (getConfig() != null && "meteor".equals(getConfig().getSlotName()) && bidPrice != -99) {
            adConfig.setEcpm(bidPrice);
        } else if (ecpmPrice2 != null) {
            adConfig.setEcpm(ecpmPrice2);
        }
        adConfig.setSourceType(getSourceType());
        // adConfig is filled in place and the same instance is returned; the reporter must be
        // non-null here.
        AdReportTracker reporter = getStatsReporter();
        adConfig.setReportId(reporter.getReportId());
        return adConfig;
    }

    public void destroyLoader() {
        AdLogger.v(logTag, this + "positionId：" + adPositionName + "执行 destroy");
        releaseResources();
        // Resources are released on every call, but the cascade to currentLoader runs only on the
        // first call, when destroyFlag flips from false to true, so loaders that point back at
        // each other do not recurse endlessly.
        if (destroyFlag.compareAndSet(false, true)) {
            AbstractAdLoader2 loader = currentLoader;
            if (loader != null) {
                loader.destroyLoader();
            }
        }
    }

    public String buildTag() {
        // The prefix is static and shared by all loaders; it is built on first use and kept while
        // non-empty.
        if (TextUtils.isEmpty(TAG_PREFIX)) {
            TAG_PREFIX = String.format("%s:%s", AdContextProvider.getAppId(), AdKeyHelper.buildKey(application));
        }
        return TAG_PREFIX;
    }

    public void scheduleDelayedCheck() {
        cancelPendingCallbacks();
        // Pending callbacks are cleared before posting, so a repeated call restarts the
        // delayMillis wait.
        mainHandler.postDelayed(this::checkDelayed, delayMillis);
    }

    public void setEcpmPrice(Double ecpmPrice) {
        this.ecpmPrice2 = ecpmPrice;
        // 如果上报对象存在，立即更新相关信息
        if (adReporter != null && ecpmPrice != null) {
            adReporter.reportEcpm(ecpmPrice);
            adReporter.reportBidPrice(ecpmPrice);
        }
    }

    public void reportLoadResult(AdSessionInfo data, String requestKey) {
        // data is stored first, so the later reads through fallbackAdData see this same session.
        this.fallbackAdData = data;
        // The first matching check wins, so a bidding session reports "2" even if it is also
        // cached or expired. "1" is used when none match. data must be non-null.
        if (data.isBiddingSession()) {
            adReporter.reportReason("2");
        } else if (fallbackAdData.isCachedSession()) {
            adReporter.reportReason("3");
        } else if (fallbackAdData.isExpiredSession()) {
            adReporter.reportReason("6");
        } else if (fallbackAdData.isFallbackSession()) {
            adReporter.reportReason("4");
        } else if (fallbackAdData.isLoadFailedSession()) {
            adReporter.reportReason("5");
        } else if (fallbackAdData.isClickedSession()) {
            adReporter.reportReason("7");
        } else {
            adReporter.reportReason("1");
        }
        adReporter.setSessionHash(data.hashCode());
        adReporter.setLoadIndex(fallbackAdData.getLoadIndex());
        adReporter.setRequestKey(fallbackAdData.getRequestKey(requestKey));
        adReporter.setAdType(fallbackAdData.getAdType());
    }

    public void requestLoad() {
        addFlags(2);
        legacyFlag = true;
        AdItem configItem = getAdItem();
        if (configItem instanceof AdRequestListener) {
            ((AdRequestListener) configItem).onRequest(this);
        }
    }

    public void setDestroyed(boolean destroyed) {
        this.isDestroyed = destroyed;
        // The load state becomes 1 whatever value is passed, including false.
        updateLoadState(1);
    }

    public void initBidPrice(double bidPrice) {
        // The value is accepted only while bidPrice still holds the -99 marker; later calls are
        // ignored.
        if (this.bidPrice == -99) {
            this.bidPrice = bidPrice;
        }
    }

}
