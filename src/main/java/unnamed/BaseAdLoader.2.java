package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import androidx.annotation.Nullable;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import com.talratra.guang.adcore.global.AdSourceType;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

abstract public class BaseAdLoader extends LifeCycleLoader {
    public AdItem nextAdItem;
    public boolean isCacheUsed;
    public LoadParams loadParams;
    @Nullable
    public AdSessionInfo sessionInfo;
    public ListenerHolder<?> listenerHolder;
    public boolean isReady;
    public String adSlotId;
    // 加载流程状态
    public boolean isReported;
    public Double ecpmPrice2;
    public volatile boolean isDestroyed;
    public AdSdkRegistry.TimeoutController adTimeoutController;
    @Deprecated
    public boolean useLegacyShow;
    public boolean isExpired;
    public boolean isFinished;
    public boolean isRewardGiven;
    public boolean isReleased;
    public boolean isFailed;
    public boolean isBidding;
    public int loadState;
    public boolean isSecondaryLoad;
    public String logTag = "ygsdk";
    public int cacheIndex = -1;
    public AtomicBoolean hasShown = new AtomicBoolean(false);
    public Context context;
    public AbstractAdLoader adLoader;
    public AdListener listener;
    public FeedConfig feedConfig;
    public String checkAdSourceType;
    public String sceneAdId;
    public int requestIndex;
    public String codePosition;
    public int adType;
    public PositionConfigBean.PositionConfigItem positionConfigItem;
    public Double floorEcpm;
    public int bidMode;
    public final Handler mainHandler;
    public String positionName;
    public AdReportTracker reportTracker;
    public final int loaderId;
    public LoaderState loaderState;
    public final AtomicBoolean isClosed;

    /**
     * 上报竞价结果
     */
    public void notifyResult(boolean success, BaseAdLoader cacheContext) {
        if (isTransferAllowed() && !isSplashAd()) {
            // A null winner reports a cost of 0. Otherwise the ECPM is scaled by 100 and
            // truncated, so 12.345 is sent as 1234.
            int costecpm = cacheContext == null ? 0 : (int) (cacheContext.getEcpm() * 100);
            AdReportHelper.reportResult(reportTracker, success, costecpm);
        }
    }

    public final void initSdk(AbstractAdLoader.LoadListener callback) {
        final Context context = this.context == null ? AdContextProvider.getContext() : this.context.getApplicationContext();
        if (adLoader != null) {
            AdCleaner.clean(adLoader);
        }
        // Double-checked init: the inner isLoaded check under the lock stops two loaders sharing a
        // source name object from both calling doLoad. When the SDK is already loaded, the
        // callback gets success at once.
        if (adLoader != null && !adLoader.isLoaded()) {
            synchronized (adLoader.getSourceName()) {
                if (!adLoader.isLoaded()) {
                    AdLogger.d("ygsdk_AD_LOAD", adLoader.getSourceName() + " init begin");
                    adLoader.doLoad(context, AdContextProvider.getSdkConfig(), callback);
                    AdLogger.d("ygsdk_AD_LOAD", adLoader.getSourceName() + " init end");
                } else {
                    callback.onResult(true, null);
                }
            }
        } else {
            callback.onResult(true, null);
        }
    }

    public void handleBidFailure(BaseAdLoader cacheContext) {
        AdLogger.w(logTag, "平台：" + getConfig().getSourceName() + "，代码位：" + codePosition +
                " 竞价失败，ecpm：" + getBidEcpm() +
                "，比不过的平台：" + cacheContext.getConfig().getSourceName() +
                "，比不过的代码位：" + cacheContext.getCodePosition() +
                "， ecpm：" + cacheContext.getEcpm());
        notifyResult(false, cacheContext);
    }

    /**
     * 获取价格
     *
     * @return double
     */
    public double getEcpm() {
        // Price order is ecpmPrice2, then floorEcpm, then 0, so an unpriced loader never returns
        // null.
        if (ecpmPrice2 == null) {
            if (floorEcpm == null) {
                return 0;
            }
            return floorEcpm;
        }
        return ecpmPrice2;
    }

    /**
     * Each call can end in only one display. After the first full show, isDestroyed sends every
     * later call to the forwarding or 503 branches.
     */
    public void showAd(final Activity activity, int action, boolean isPreload) {
        isReported = isPreload;
        cacheIndex = action;

        reportWithStats(reportTracker);

        // 展示期间临时使用缓存索引，结束后恢复
        int savedIndex = requestIndex;
        if (cacheIndex >= 0) {
            requestIndex = cacheIndex;
        }

        if (!isReady) {
            AdLogger.i(logTag, this.toString() + " showNext productADId：" + checkAdSourceType + "，sceneAdId:" + sceneAdId + ",positionId:" + codePosition, isRewardGiven);
            // When not ready, the show is passed to nextAdItem if allowed. Otherwise the listener
            // gets a 503 error.
            if (canShowDirectly() && nextAdItem != null) {
                nextAdItem.show(activity, action);
            } else {
                AdError adError = new AdError();
                adError.setErrorCode(503);
                adError.setErrorMessage("该广告位已经展示过了");
                dispatchError(adError);
            }
            requestIndex = savedIndex;
            return;
        }

        // 当前AdLoader已经转移已展示
        if (isDestroyed) {
            AdLogger.i(logTag, this.toString() + "cur adLoader hasTransferShow, showNext productADId：" + checkAdSourceType + "，sceneAdId:" + sceneAdId + ",positionId:" + codePosition, isRewardGiven);
            // Unlike the not-ready branch, this path refuses to forward a preload and reports 503
            // instead.
            if (canShowDirectly() && nextAdItem != null && !isPreload) {
                nextAdItem.show(activity, action);
            } else {
                AdError adError = new AdError();
                adError.setErrorCode(503);
                adError.setErrorMessage("该广告位已经展示过了");
                dispatchError(adError);
            }
            requestIndex = savedIndex;
            return;
        }
        // Set before any display work so a second call, even from another thread, sees it through
        // the volatile field.
        isDestroyed = true;

        String channel = null;
        AdSessionInfo fallbackSession = sessionInfo;
        if (null != fallbackSession) {
            channel = fallbackSession.getSourceName();

            AdWindowHelper.createWindow(this, sessionInfo, logTag).show(reportTracker, this);

            AdLogger.w(logTag, "AdLoader 广告位：" + getSlotId() + ", 代码位：" + getCodePosition() + " 广告完成出池，准备展示");
            AdLogger.i(logTag, this.toString() + " doShow productADId：" + checkAdSourceType + "，sceneAdId:" + sceneAdId + ",positionId:" + codePosition, isRewardGiven);
            if (nextAdItem != null) {
                AdLogger.i(logTag, nextAdItem.codePosition + "AdLoader开始展示，positionId：" + codePosition, isRewardGiven);
            } else {
                AdLogger.i(logTag, "AdLoader开始展示，positionId：" + codePosition, isRewardGiven);
            }
        }

        // Ad data falls back to getFallbackAdData. When neither exists, the tracker keeps its
        // previous error code.
        AdSessionInfo showContext = getAdData() == null ? getFallbackAdData() : getAdData();
        if (showContext != null) {
            if (showContext.getPositionInfo() != null) {
                reportTracker.setErrorCode(showContext.getEcpmForCode(showContext.getPositionInfo().getPosCode()));
            } else {
                reportTracker.setErrorCode(showContext.getEcpmForCode(showContext.getFallbackCode()));
            }
        }

        // 发射前的准备
        prepareShow(activity);

        doShowAd(activity);
        AdStatsRecorder.getInstance().recordLoad(adSlotId, positionName, adType);

        if (feedConfig != null) {
            loadAdTypes(feedConfig.getSlotIds(), adType, new AdSourceType[]{AdSourceType.BANNER, AdSourceType.FEED});
        }

        // A preload is displayed but not marked as showing.
        if (!isPreload) {
            markShowing(channel);
        }

        AdLoadRecorder.record(activity, getEcpm());
        final String productId = getConfig().getSourceName();

        // 素材多次控制
        if (AdConstants.isEnabled(productId, adType, 0 == bidMode)) {
            AdConstants.recordMaterial(productId, getCodePosition(), reportTracker.getMaterialId());
            AdLogger.w("ygsdk_WIND_CONTROL", "当前广告位[" + codePosition + "]，素材id：" + reportTracker.getMaterialId() + ", 记录成功");
            AdConstants.showMaterial(activity, productId, reportTracker.getMaterialId(), codePosition, adType, 0 == bidMode);
        } else {
            AdLogger.w("ygsdk_WIND_CONTROL", "服务端未开启[" + productId + "]该类型[" + adType + "]的" + (0 == bidMode ? "Bid" : "瀑布流") + "素材重复控制");
        }
        requestIndex = savedIndex;
    }

    /**
     * The source ID is chosen in order: the loader's own tag, then the timeout controller's name,
     * then "0". The controller is looked up only while it is still null.
     */
    public String getSourceId() {
        String sourceTag = adLoader.getSourceTag();
        if (!TextUtils.isEmpty(sourceTag)) {
            return sourceTag;
        }
        if (adTimeoutController == null) {
            adTimeoutController = AdSdkRegistry.getTimeoutController(adLoader.getSourceName());
        }
        if (adTimeoutController != null) {
            return adTimeoutController.getSourceName();
        }
        return "0";
    }

    /**
     * A positive loader priority wins. Otherwise the controller's timeout is used, or 0 when there
     * is no controller.
     */
    public int getMaxLoadCount() {
        int priority = adLoader.getPriority();
        if (priority > 0) {
            return priority;
        }
        if (adTimeoutController == null) {
            adTimeoutController = AdSdkRegistry.getTimeoutController(adLoader.getSourceName());
        }
        if (adTimeoutController != null) {
            return adTimeoutController.getTimeout();
        }
        return 0;
    }

    /**
     * 只分发失败回调，不对外更改当前广告可用性
     */
    public final void dispatchError(AdError error) {
        if (listener == null) {
            return;
        }
        if (!(listener instanceof AdErrorListener)) {
            listener.onAdFailed();
        } else {
            ((AdErrorListener) listener).onAdError(error);
        }
    }

    /**
     * Once isClosed is set, this returns without touching listeners.
     */
    public void release() {
        if (isClosed.get()) {
            return;
        }
        if (listener instanceof AdEventHandler) {
            ((AdEventHandler) listener).callback = null;
        }
        if (listenerHolder != null) {
            listenerHolder.setListener(null);
        }
    }

    /**
     * A key is added only when its value is non-empty, so the map may be empty.
     */
    public final Map<String, String> buildAppInfo() {
        Map<String, String> extra = new HashMap<>();
        if (!TextUtils.isEmpty(reportTracker.getAppName())) {
            extra.put("app_name", reportTracker.getAppName());
        }
        if (!TextUtils.isEmpty(reportTracker.getDeveloperName())) {
            extra.put("developer_name", reportTracker.getDeveloperName());
        }
        return extra;
    }

    public void markFinished() {
        loaderState.finished = true;
        isFinished = true;
    }

    public void resetFlags() {
        // 清除流程状态
        clearStatusFlags(8);
        clearStatusFlags(16);
        setStatusFlag(32);
    }

    /**
     * The log line runs on every call. Only the first failure is processed, and none once the
     * loader has expired.
     */
    public void onLoadFailed(String msg) {
        AdLogger.d(logTag, getConfig().getSourceName() + "代码位：" + codePosition + " 加载失败，错误信息：" + msg);
        if (isExpired || isFailed) {
            return;
        }
        // isFailed is set before the config check, so a call with no config still blocks later
        // failures.
        isFailed = true;
        if (getConfig() == null) {
            return;
        }
        Pair<Integer, String> pair = parseError(msg);
        int code = pair.first;
        msg = pair.second;

        reportWithStats(reportTracker);
        // One timestamp serves as both start and end time. Fail time is recorded only for a splash
        // ad with transfer allowed and no cost time yet.
        long valueEnd = SystemClock.uptimeMillis();
        reportTracker.setStartTime(valueEnd);
        if (isTransferAllowed() && isSplashAd() && reportTracker.getCostTime() <= 0) {
            reportTracker.setFailTime(valueEnd);
        }
        reportTracker.setEndTime(valueEnd);
        setFinished(false);
        AdReportHelper.reportFailure(reportTracker, code, msg);

        AdReporter.report(adSlotId, codePosition, getConfig().getSourceName(), code, msg);
    }
}
