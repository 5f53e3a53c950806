package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import com.talratra.guang.pack.view.NativeInteractionDialog;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告加载器
 */
public abstract class AbstractAdLoader2 extends LifeCycleLoader {
    /**
     * Static, so one value is shared by every loader; volatile makes writes visible across
     * threads.
     */
    public static volatile String globalTag = "";
    public NativeInteractionDialog dialog; // 插屏自渲染弹窗
    public AdItem adItem;
    public AdSessionInfo sessionInfo;
    public boolean legacyTracker;
    public NonceController nonceController;
    @Nullable
    public AdSessionInfo parentSessionInfo;
    public AdListenerHolder<?> listenerHolder;
    public long loadStartTime;
    public String cachedTag;
    public int positionIndex;
    public Double biddingEcpm;
    public int statusCode;
    @Deprecated
    public boolean legacyFlag;
    /**
     * Volatile so a write on one thread is seen by readers on another.
     */
    public volatile boolean loadingDone;
    public AdRequest.Options requestOptions;
    public boolean enabled;
    public boolean rewardGiven;
    public long expireTime;
    public boolean adEnded;
    public int adCount;
    public int priority;
    public boolean bidding;
    public boolean loadRequested;
    /** 日志中使用的TAG */
    public String logTag = "ygsdk";
    public volatile int bidCount = 0;
    public int statusFlags = 0;
    public int loadRound = 0;
    public int bidPriceRank = -1;
    /**
     * Default of 30, changed through setTimeoutSeconds.
     */
    public int timeoutSeconds = 30;
    public double bidEcpm;
    public boolean preloaded;
    public boolean adShown;
    public Context context;
    public AbstractAdLoader abstractLoader;
    public int loadCount;
    /**
     * Held weakly; releaseDialog clears it explicitly.
     */
    public WeakReference<AdDispatchListener> callbackRef;
    public AdDispatchListener dispatchListener;
    public FeedAdConfig feedConfig;
    public String sourceId;
    public String slotName;
    public boolean bidWinApplied;
    public int adStatus;
    public final String sourceName;
    public final int adTypeCode;
    public boolean clicked;
    public final String adPositionId;
    public String positionId;
    public long showTime;
    public Double maxPrice;
    public String adSessionId;
    public Double floorEcpm;
    public int sourceType;
    public int sourceIndex;
    public String adSourceName;
    public AdReportTracker reportTracker;
    public AdConfig adConfig;
    public AdResultInfo adInfo;
    public final AtomicBoolean destroyFlag;

    public double getEcpmOrDefault() {
        // 类型5和类型2取竞价价格, 其余取底价
        if (adTypeCode == 5 || adTypeCode == 2) {
            // A null price becomes 0.0, so callers never get null.
            return biddingEcpm == null ? 0.0 : biddingEcpm;
        }
        return floorEcpm == null ? 0.0 : floorEcpm;
    }

    /**
     * 补充bidding自动策略埋点
     *
     * @param bidSuccess 是否加载成功
     */
    public void reportBidAutoStatistics(boolean bidSuccess) {
        // Nothing is reported unless bidWinApplied is set and the type code is 5 or 2.
        if (bidWinApplied) {
            if (isTypeFive() || isTypeTwo()) {
                long now = System.currentTimeMillis();
                // On failure the reported price is 0.0 but bidPrice is -1.0, so a failed load
                // stays distinct from a zero price; a success with biddingEcpm 12.5 sets both to
                // 12.5.
                double reportPrice = bidSuccess ? getEcpmOrDefault() : 0.0;
                double bidPrice = bidSuccess ? getEcpmOrDefault() : -1.0;
                // "EMPTY" stands in for the slot name when there is no parent loader.
                String slotName = getParentLoaderAbstract() != null ? getParentLoaderAbstract().getAdSlotName() : "EMPTY";
                AdSdkAdapter.AdInfo adInfo = AdSdkAdapter.buildAdInfo(reportTracker.getAdId(), reportTracker.getAdType(), reportTracker.getSlotKey(), reportPrice, slotName);
                if (AdLogger.isLogEnabled()) {
                    AdLogger.logDebug(logTag, "Bidding代码位[" + getSlotIdentifier() + "]加载" + (bidSuccess ? "成功" : "失败") + "，补充自动策略埋点：" + JSON.toJSONString(adInfo));
                }
                // bidPrice is set after the debug log, so the logged JSON does not show it.
                adInfo.bidPrice = bidPrice;
                AdSessionInfo.Tracker tracker = new AdSessionInfo.Tracker(getSessionInfo());
                tracker.report(adInfo);
                // A null callback leaves the tracker's ecpm and price fields untouched.
                reportAdDetail(adInfo, null);
                long elapsed = System.currentTimeMillis() - now;
                AdLogger.logDebug(logTag, "fixBidAutoStatistics 方法耗时：" + elapsed + "ms");
            }
        }
    }

    /**
     * reportTracker must be non-null; sourceTag wins over sourceName when it is non-empty.
     */
    public void reportAdDetail(AdSdkAdapter.AdInfo adInfo, @Nullable AdStrategy.PriceInfo callback) {
        // 上报广告详情
        reportTracker.setAdSource(!TextUtils.isEmpty(adInfo.sourceTag) ? adInfo.sourceTag : adInfo.sourceName);
        reportTracker.setAdType(adInfo.adType);
        reportTracker.setBidPrice(adInfo.bidPrice);
        reportTracker.setAdPosition(adInfo.adPosType);
        reportTracker.setSlotName(adInfo.adSlot);

        // Any bid count of zero or below is replaced by 2.
        if (reportTracker.getBidCount() > 0) {
            reportTracker.setBidCount(reportTracker.getBidCount());
        } else {
            reportTracker.setBidCount(2);
        }

        // Without a strategy config the tracker keeps its previous config id and name.
        if (adInfo.strategyConfig != null) {
            reportTracker.setConfigId(adInfo.strategyConfig.getConfigId());
            reportTracker.setConfigName(adInfo.strategyConfig.getName(), adInfo.strategyConfig.getPriority());
        }

        if (callback != null) {
            reportTracker.setEcpm(callback.getEcpm());
            reportTracker.setPrice(callback.getPrice(), callback.getRank());
        }
    }

    /**
     * 释放此次请求中产生的动态对象
     */
    public final void releaseDialog() {
        // A failing dismiss is ignored so the remaining release steps still run.
        try {
            if (dialog != null) {
                AdLogger.logError(logTag, "positionId：" + positionId + "开始关闭插屏自渲染弹窗");
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
        context = null;
        if (dispatchListener instanceof VideoAdEventForwarder) {
            ((VideoAdEventForwarder) dispatchListener).callback = null;
        }
        // callbackRef must be non-null here, unlike listenerHolder, which is checked.
        callbackRef.clear();
        if (listenerHolder != null) {
            listenerHolder.setListener(null);
        }
        feedConfig = null;
        // resetAll runs last, after every reference above has been dropped.
        resetAll();
    }

    /**
     * These static accessors dereference the loader directly, so it must be non-null.
     */
    public static long getExpireTime(AbstractAdLoader2 loader) {
        return loader.expireTime;
    }

    public static int getSourceType(AbstractAdLoader2 loader) {
        return loader.sourceType;
    }

    public static AbstractAdLoader getParentLoader(AbstractAdLoader2 loader) {
        return loader.abstractLoader;
    }

    public static String getAdSourceNameOf(AbstractAdLoader2 loader) {
        return loader.adSourceName;
    }

    public static AdSessionInfo getParentSessionInfo(AbstractAdLoader2 loader) {
        return loader.parentSessionInfo;
    }

    public static String getSourceKey(AbstractAdLoader2 loader) {
        return loader.sourceName;
    }

    public static void releaseDialogStatic(AbstractAdLoader2 loader) {
        loader.releaseDialog();
    }

    public static AdConfig getAdConfig(AbstractAdLoader2 loader) {
        return loader.adConfig;
    }

    public static boolean isRewardGiven(AbstractAdLoader2 loader) {
        return loader.rewardGiven;
    }

    public static void setLegacyTag(AbstractAdLoader2 loader, String tag) {
        loader.setLegacyTagValue(tag);
    }

    public static WeakReference getCallbackRef(AbstractAdLoader2 loader) {
        return loader.callbackRef;
    }

    public static AtomicBoolean getDestroyFlag(AbstractAdLoader2 loader) {
        return loader.destroyFlag;
    }

    public static String getCachedTag(AbstractAdLoader2 loader) {
        return loader.cachedTag;
    }

    /**
     * Returns the value it was given so the call can be used inline.
     */
    public static boolean setAdShown(AbstractAdLoader2 loader, boolean shown) {
        loader.adShown = shown;
        return shown;
    }

    private void resetLoaderState() {
        // listenerHolder is dereferenced without a null check, so it must be set before this runs.
        listenerHolder.resetState();
    }

    public static AdItem getAdItem(AbstractAdLoader2 loader) {
        return loader.adItem;
    }

    public static void resetState(AbstractAdLoader2 loader) {
        loader.releaseAll();
    }

    public static boolean isBidCheckPassed(AbstractAdLoader2 loader) {
        return loader.bidding;
    }

    public boolean isPreloadedFlag() {
        return preloaded;
    }

    public boolean isShowingAd() {
        return adShown;
    }

    public AdNode resolveNode(AdNode id) {
        return id;
    }

    public void setTimeoutSeconds(int seconds) {
        this.timeoutSeconds = seconds;
    }

    public Object getBidPayload() {
        return null;
    }

    public boolean hasFinishedFlag() {
        return clicked;
    }

    public final void addStatusFlag(int flag) {
        // Bits are OR-ed in, so existing flags stay set and adding one twice changes nothing.
        statusFlags = flag | statusFlags;
    }

    public boolean checkStatusFlag16() {
        // 16 is bit 4 (0x10) of statusFlags.
        return hasStatusFlag(16);
    }

    public boolean isReadyToShow() {
        if (!isBidAvailable()) {
            return false;
        }
        return true;
    }

    public void showAd(Activity activity, int toseeOn) {
        // This path always passes false as the third argument.
        this.showAdInternal(activity, toseeOn, false);
    }

    public boolean isInvalidPrice() {
        // -99.0 表示无效价格
        return bidEcpm == -99.0;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public boolean isTypeFive() {
        return adTypeCode == 5;
    }

    public void setTagValue(String value) {
        cachedTag = value;
    }

    public String getDefaultDescription() {
        return getAdDescription(false);
    }

    public boolean isDialogShown() {
        // A null adInfo counts as not shown.
        return adInfo != null && adInfo.flag;
    }

    public int getAdStatus() {
        return adStatus;
    }

    public String getCachedTagValue() {
        return cachedTag;
    }

    public AbstractAdLoader getParentLoaderAbstract() {
        return abstractLoader;
    }

    public boolean hasBidCount() {
        return bidCount > 0;
    }

    public boolean isTypeTwo() {
        return adTypeCode == 2;
    }

    public void setLoadStartTime(long time) {
        loadStartTime = time;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSlotName() {
        return slotName;
    }

    public int getEcpmValue() {
        return getBidEcpm();
    }

    public int getPriority() {
        return priority;
    }
}
