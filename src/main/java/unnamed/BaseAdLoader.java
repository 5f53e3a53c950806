/*
 * Loads one ad from one source for one ad position and shows it once. The constructor copies the
 * position config into fields, builds the report tracker and AdConfig, and points a set of alias
 * fields at the same objects. load() refuses repeat or cached use and schedules handleTimeout on
 * mainHandler after bestWaiting ms. It then validates the parameters and runs startLoad, which
 * calls initSdk and then doLoad. Results come back through AdEventHandler: onAdLoaded marks the
 * fill through setLoadFlag, while failures and timeouts go to onLoadFailed, which reports only the
 * first failure. showAd shows a filled ad at most once; later calls go to adItem or to a 503
 * error.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import androidx.annotation.Nullable;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import com.talratra.guang.adcore.global.AdSourceType;
import com.talratra.guang.pack.view.NativeInteractionDialog;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告加载器
 */
public abstract class BaseAdLoader extends AbstractAdLoader2 {

    public AdLoaderGroup loaderGroup;
    public String cacheKey;
    public AdSdkRegistry.TimeoutController adTimeoutController;
    public String trackId;
    public boolean isLoadStarted;
    public int index;
    @Deprecated
    public boolean isReportedLoad;
    public volatile boolean isLoading;
    public AdEventHub.Callback eventCallback;
    @Deprecated
    public boolean canShow;
    public boolean isPaused;
    public boolean isCallbackSent;
    public boolean isPendingShow;
    public long lastRequestTime;
    public int adCountDown;
    public boolean isBidSuccess;
    public boolean isRewardReady;
    /**
     * Raised only at the end of load(), after startLoad. The cached-loader and parameter-error
     * returns leave it unchanged, so a loader rejected by checkLoadParams can be loaded again.
     */
    public volatile int loadAttempts = 0;
    public int stepIndex = 0;
    public int preloadIndex = -1;
    public int loadTimeoutSeconds = 30;
    public AtomicBoolean loadingFlag = new AtomicBoolean(false);
    public int requestCount;
    public boolean isShowReported;
    public boolean isImpressed;
    public AbstractAdLoader adSourceHelper;
    public String adProductId;
    public String vAdPosId; // 虚拟广告位id
    public int adStyleCode;
    public int clickErrorRate;
    public int screenAdCountDown;
    /**
     * Delay in milliseconds given to mainHandler.postDelayed in load() before handleTimeout fires.
     */
    public long bestWaiting;
    public boolean isAutoLoaded;
    public final String recordShowCountKey;
    public final int propertyType;
    public boolean isOpenShare;
    public final String ip;
    public PositionConfigBean.PositionConfigItem positionConfig2;
    /**
     * A random UUID made once per instance; initTracker copies it into trackId, and getRequestId
     * returns it.
     */
    public String requestUuid;
    /**
     * Created in the constructor by AdStatHelper.newStatsId and passed to both the report tracker
     * and adConfig, so the two records share one id.
     */
    public String statsId;
    public final int muted;
    public final boolean isShakeEnabled;
    public AdCacheHolder adCacheHolder;
    public final AtomicBoolean isTimeoutScheduled;

    /**
     * adSourceHelper and positionConfig2 are dereferenced here, so neither may be null.
     * feedAdConfig may be null.
     */
    public BaseAdLoader(Context context, AbstractAdLoader adSourceHelper,
                        PositionConfigBean.PositionConfigItem positionConfig2, AdDispatchListener dispatchListener,
                        FeedAdConfig feedAdConfig, String sceneAdId) {

        super(positionConfig2);
        this.requestCount = 1;
        this.bidPrice = -99.0;
        this.isShowReported = false;
        this.isImpressed = false;
        this.application = AdContextProvider.getApplication();
        this.context = context;
        this.adSourceHelper = adSourceHelper;
        this.adType = positionConfig2.getAdType();
        this.callbackRef = new WeakReference<>(dispatchListener);
        this.dispatchListener = new VideoAdEventForwarder(dispatchListener);
        this.feedAdConfig = feedAdConfig;
        this.adProductId = positionConfig2.getAdProductID();
        this.sceneAdId = sceneAdId;

        this.vAdPosId = positionConfig2.getVAdPosId();
        this.adStyleCode = positionConfig2.getAdStyle();
        this.clickErrorRate = positionConfig2.getErrorClickRate();
        this.screenAdCountDown = positionConfig2.getScreenAdCountDown();
        this.positionId = positionConfig2.getAdId();
        this.bestWaiting = positionConfig2.getBestWaiting();
        this.isAutoLoaded = PositionConfigBean.isAutoStrategy(positionConfig2.getAutoStrategyType());

        this.adPosType = positionConfig2.getAdPositionType();
        this.recordShowCountKey = positionConfig2.getRecordShowCountKey();
        this.propertyType = positionConfig2.getProperty();
        this.isOpenShare = positionConfig2.isOpenShare();
        this.ip = positionConfig2.getIp();
        this.positionConfig2 = positionConfig2;

        // Indexes 0 and 1 are read directly, so splitPositionId must return at least two entries, or
        // construction throws ArrayIndexOutOfBoundsException.
        String[] strings = splitPositionId(positionConfig2.getAdId());
        this.positionName = strings[0];
        this.adSourceName = strings[1];
        this.startTime = 0;

        Double thirdEcpm = positionConfig2.getThirdEcpm();
        // A missing third-party ecpm counts as 0.
        double ecpm = thirdEcpm != null ? positionConfig2.getThirdEcpm() : 0D;
        // Scaled by 100000 for ecpmPrice. A third ecpm of 1.5 gives 150000.0.
        this.ecpmPrice = ecpm * 100000;
        this.requestUuid = UUID.randomUUID().toString();
        this.floorEcpm = positionConfig2.getEcpmPrice();
        this.priority = positionConfig2.getPriorityS();
        this.weight = positionConfig2.getWeightL();

        initTracker();

        // 初始化上报参数
        AdReportTracker adReportTracker = new AdReportTracker();
        // 基础信息
        adReportTracker.setProductId(adProductId);
        adReportTracker.setSceneAdId(sceneAdId);
        adReportTracker.setOpenShare(isOpenShare);
        adReportTracker.setShareEnabled(isOpenShare);
        // 广告位信息
        adReportTracker.setCpAdPosId(positionConfig2.getCpAdPosId());
        adReportTracker.setVAdPosId(positionConfig2.getVAdPosId());
        adReportTracker.setVAdPosName(positionConfig2.getVadPosName());
        adReportTracker.setAdPosName(positionConfig2.getAdPosName());
        adReportTracker.setAdPositionType(positionConfig2.getAdPositionType());
        adReportTracker.setAdPositionTypeName(positionConfig2.getAdPositionTypeName());
        adReportTracker.setSourceId(adSourceHelper.getSourceId());
        // 策略信息
        adReportTracker.setPositionId(positionId);
        adReportTracker.setPlatform("Mustang");
        adReportTracker.setSceneId(sceneAdId);
        int priority = this.priority;
        // Priority 0 is reported as the string "bid"; any other value is reported as its number,
        // so 3 becomes "3".
        adReportTracker.setPriority(priority == 0 ? "bid" : String.valueOf(priority));
        adReportTracker.setWeight(positionConfig2.getWeightL());
        adReportTracker.setAdType(adType);
        // Style codes of zero or below are reported as an empty string.
        adReportTracker.setAdStyle(adStyleCode > 0 ? String.valueOf(adStyleCode) : "");
        adReportTracker.setUsePresetCache(positionConfig2.isUsePresetCache());
        // Only the source type "commonad" gets the common-ad category; every other source type,
        // including null, gets the SDK category.
        adReportTracker.setAdCategory(TextUtils.equals(adSourceHelper.getSourceType(), "commonad") ?
                "通用广告" : "SDK广告");
        // The same third ecpm as above, but unscaled, because the tracker takes the raw value.
        ecpm = positionConfig2.getThirdEcpm() != null ? positionConfig2.getThirdEcpm() : 0D;
        adReportTracker.setThirdEcpm(ecpm);
        // Property types 5 and 2 report the third-party ecpm as the ecpm; all others report
        // floorEcpm. load() applies the same 5-or-2 test when it calls checkLoadParams.
        if (propertyType == 5 || propertyType == 2) {
            adReportTracker.setEcpm(ecpm);
        } else {
            adReportTracker.setEcpm(floorEcpm);
        }
        adReportTracker.setReportFlag("1");
        adReportTracker.setStgId(positionConfig2.getStgId());
        adReportTracker.setStgName(positionConfig2.getStgName());
        adReportTracker.setCrowdId(positionConfig2.getCrowdId());
        adReportTracker.setModuleId(positionConfig2.getModuleId());
        adReportTracker.setModuleName(positionConfig2.getModuleName());
        adReportTracker.setAdTypeName(positionConfig2.getAdTypeName());
        // These overridable methods run inside the base constructor. A subclass override therefore
        // runs before the subclass's own field initializers and must not depend on them.
        adReportTracker.setPreloadSupported(supportsPreload());
        adReportTracker.setExtraConfig(getExtraParams());
        adReportTracker.setEcpmLimit(positionConfig2.getEcpmLimit());
        adReportTracker.setMaxShowCount(positionConfig2.getMaxShowCount());
        adReportTracker.setAutoStrategyId(positionConfig2.getAutoStrategyId());
        adReportTracker.setAutoStrategyType(positionConfig2.getAutoStrategyType());
        adReportTracker.setStrategyType(positionConfig2.getAutoStrategyType());
        adReportTracker.setUseLocalStgReason(positionConfig2.getUseLocalStgReason());

        // 模板广告配置透传（来自 FeedAdConfig）
        if (feedAdConfig != null) {
            adReportTracker.setFeedStyleId(feedAdConfig.getStyleId());
        }

        adReportTracker.setStatsId(this.statsId = AdStatHelper.newStatsId());
        // A bid type is recorded only for splash loaders. For GDT, the global bid mode 1 counts as
        // server bidding. For any other source, property type 5 counts as server bidding.
        if (isSplashAd() || isSplashPosition()) {
            boolean isS2s = false;
            if ("GDT".equals(adSourceHelper.getSourceType())) {
                isS2s = 1 == AdConfigUtils.getInstance().getBidMode();
            } else {
                isS2s = isServerBidding();
            }

            // 竞价方式：c2s / s2s / c2c
            if (isS2s) {
                // With no parent loader, the literal "EMPTY" is used as the source id for the
                // client-bidding lookup.
                String config = getParentLoaderAbstract() != null ? getParentLoaderAbstract().getSourceId() : "EMPTY";
                // Server bidding is reported as c2s only when the config allows client bidding for
                // this source and the position is type 6; otherwise it is s2s.
                boolean isC2s = AdConfigUtils.getInstance().supportsClientBidding(config) && isPreviewAd();
                adReportTracker.setBidType(isC2s ? "c2s" : "s2s");
            } else {
                adReportTracker.setBidType("c2c");
            }
        }

        /// 存储到当前实例来
        this.adReportTracker = adReportTracker;
        // The same loader state is read under these names elsewhere in the loader classes.
        adLoader = adSlot = abstractLoader = adSourceHelper;
        slotName = adSourceHelper.getSlotName();
        listener = this.dispatchListener;
        adSlotId = checkAdSourceType = adProductId;
        adPosition = sceneAdId;
        positionType = adPosType;
        appContext = application;
        codePosition = positionId;
        positionConfig = positionConfigItem = positionConfig2;
        adReporter = reportTracker = adReportTracker;
        adConfig = new AdConfig();

        adConfig.setSourceId(adSourceHelper.getSourceId());
        adConfig.setAdPositionType(adPosType);
        adConfig.setFloorEcpm(floorEcpm);
        adConfig.setStgId(positionConfig2.getStgId());
        adConfig.setStatsId(statsId);
        adConfig.setPositionId(positionId);
        // Position type 6, the type isPreviewAd tests for, gets a disabled config.
        if (adPosType == 6) {
            adConfig.setEnabled(false);
        }
        muted = positionConfig2.getMuted();
        this.isShakeEnabled = positionConfig2.isShakeStatus();
        adCacheHolder = new AdCacheHolder();

        isTimeoutScheduled = new AtomicBoolean(false);
        loaderId = loaderSerial;
    }

    /**
     * Receives the result that load() passes to startLoad. In startLoad that callback is called
     * only when SDK init fails, so the failure path runs here. The load-result report is sent in
     * every case.
     */
    private void onLoadResult(boolean isSuccess, String msg) {
        if (!isSuccess) {
            notifyLoadFailed();
        }
        AdReporter.reportLoadResult(trackId, positionId, adSourceHelper.getSourceId());
    }

    private void onLoadTimeout() {
        // 广告源加载超时
        notifyLoadFailed();
        onLoadFailed("500-广告源加载超时");
        isTimeout = true;
    }

    /**
     * Runs bestWaiting ms after load() schedules it. A splash loader that uses server bidding
     * reports code 511 with the S2S price-timeout message; all others report 500. The code and
     * message are joined as "511-..." so that onLoadFailed can split them back apart. If the load
     * already failed, onLoadFailed's own guard stops a second failure report.
     */
    private void handleTimeout() {
        boolean isFilling = isSplashAd() && isServerBidding();
        int errorCode = isFilling ? 511 : 500;
        String errorMsg = isFilling ? "S2S获取价格超时" : "广告源加载超时";

        // 广告加载超时
        AdReporter.reportLoadTimeout(trackId, positionId, adSourceHelper.getSourceId(), errorCode, errorMsg);
        notifyLoadFailed();
        onLoadFailed(errorCode + "-" + errorMsg);
        // Set only after listeners are notified and the event is recorded, so code running inside
        // notifyLoadFailed and onLoadFailed still see isTimeout as false.
        isTimeout = true;
        AdLogger.logInfo(logTag, "代码位[" + positionId + "],下标[" + index + "], " + "填充超时");
    }

    /**
     * Bitwise OR under the instance lock, so concurrent callers do not lose bits. Adding 8 to
     * flags 16 gives 24.
     */
    public synchronized void addStatusFlags(int flags) {
        statusFlags |= flags;
    }

    /**
     * 添加统计额外参数
     */
    public Map<String, Object> getExtraParams(){
        // Without adListenerHolder, the map holds only the adPlatform entry. This method is also
        // called from the constructor when the tracker is built.
        Map<String, Object> params = new HashMap<>();
        if (adListenerHolder != null) {
            params.put("ad_down_type", adListenerHolder.getDownloadType());
            params.put("ad_title_name", adListenerHolder.getTitle());
        }
        params.put("adPlatform", "Mustang");
        return params;
    }

    /**
     * The mirror of resetFlags. This method sets 8 and clears 16 and 32; resetFlags sets 32 and
     * clears 8 and 16.
     */
    public void initStatusFlags() {
        clearStatusFlag(16);
        clearStatusFlag(32);
        addStatusFlag(8);
    }

    /**
     * Ad 开始加载
     */
    public void load() {
        AdLogger.logDebug(logTag, toString() + " load productADId：" + adProductId + "，sceneAdId:" + sceneAdId + ",positionId:" + positionId, isLoaded);
        // A loader taken from the cache must not start a new request, so it fails at once with
        // code 9999.
        if (isFromCache()) {
            notifyLoadFailed();
            onLoadFailed("9999-loader为缓存版本，实例多次加载");
            return;
        }

        // One request per instance. A second call after a successful start fails with code 9999
        // instead of requesting again.
        if (loadAttempts >= 1) {
            notifyLoadFailed();
            onLoadFailed("9999-loader实例多次加载");
            return;
        }

        // 广告加载超时
        mainHandler.postDelayed(this::handleTimeout, bestWaiting);

        AdLogger.logInfo(logTag, "代码位[" + positionId + "],下标[" + index + "], " + "设置超时：" + bestWaiting + "ms");

        adReportTracker.setLoadStartTime(SystemClock.uptimeMillis());
        // 根据配置表，判断参数是否合法
        boolean isFilling = propertyType == 5 || propertyType == 2;
        int errorCode = AdReporter.checkLoadParams(positionId,
                adSourceHelper.getSourceId(), adReportTracker.getReportKey(), isFilling, adReportTracker.getEcpm() == 0.0);
        // A bad parameter is reported through AdStatHelper and the parent is notified, but
        // onLoadFailed is not called, and loadAttempts stays 0.
        if (errorCode != 0) {
            adReportTracker.setLoadEndTime(SystemClock.uptimeMillis());
            AdStatHelper.reportLoadError(adReportTracker, errorCode);
            notifyLoadFailed();
            return;
        }

        startLoad((result, msg) -> {
            onLoadResult(result, msg);
        });

        // initSdk may call back synchronously, so doLoad and any failure callback can run before
        // this increment.
        loadAttempts++;
    }

    public boolean isCacheUsed;
    @Deprecated
    public boolean useLegacyShow;
    public boolean isReleased;
    public boolean isFailed;
    public boolean isSecondaryLoad;
    public AbstractAdLoader adLoader;
    public AdDispatchListener listener;
    public String checkAdSourceType;
    public int bidMode;
    public final int loaderId;
    public LoaderState loaderState;

    /**
     * 上报竞价结果
     */
    public void notifyResult(boolean success, BaseAdLoader cacheContext) {
        // Bid results are reported only for share-enabled loaders that are not splash loaders. The
        // winner's ecpm is multiplied by 100 and truncated, so 12.345 gives 1234; a null winner
        // gives 0.
        if (isTransferAllowed() && !isSplashAd()) {
            int costecpm = cacheContext == null ? 0 : (int) (cacheContext.getEcpm() * 100);
            AdReportHelper.reportResult(reportTracker, success, costecpm);
        }
    }

    public final void initSdk(AbstractAdLoader.LoadListener callback) {
        // Falls back to the provider's context when the loader was built without one; otherwise it
        // uses the application context.
        final Context context = this.context == null ? AdContextProvider.getContext() : this.context.getApplicationContext();
        if (adLoader != null) {
            AdCleaner.clean(adLoader);
        }
        // Checked again inside the lock, so that of two callers racing on the same source, only
        // the first runs adLoader.load. The second gets true straight away.
        if (adLoader != null && !adLoader.isLoaded()) {
            synchronized (adLoader.getSourceName()) {
                if (!adLoader.isLoaded()) {
                    AdLogger.d("ygsdk_AD_LOAD", adLoader.getSourceName() + " init begin");
                    adLoader.load(context, AdContextProvider.getSdkConfig(), callback);
                    AdLogger.d("ygsdk_AD_LOAD", adLoader.getSourceName() + " init end");
                } else {
                    callback.onResult(true, null);
                }
            }
        } else {
            // No source loader, or one that is already initialized, counts as a successful init
            // without calling load.
            callback.onResult(true, null);
        }
    }

    public void handleBidFailure(BaseAdLoader cacheContext) {
        // Both this loader and cacheContext must have a parent loader, and cacheContext must not
        // be null; all of them are dereferenced while the log line is built.
        AdLogger.w(logTag, "平台：" + getParentLoaderAbstract().getSourceName() + "，代码位：" + codePosition +
                " 竞价失败，ecpm：" + getBidEcpm() +
                "，比不过的平台：" + cacheContext.getParentLoaderAbstract().getSourceName() +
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
        // The order is ecpmPrice2, then floorEcpm, then 0. With ecpmPrice2 null and floorEcpm 8.0,
        // the result is 8.0.
        if (ecpmPrice2 == null) {
            if (floorEcpm == null) {
                return 0;
            }
            return floorEcpm;
        }
        return ecpmPrice2;
    }

    public void showAd(final Activity activity, int action, boolean isPreload) {
        // The preload flag and the action are stored first, so reportStats and the show below see
        // them.
        isReported = isPreload;
        cacheIndex = action;

        reportStats(reportTracker);

        // 展示期间临时使用缓存索引，结束后恢复
        int savedIndex = requestIndex;
        // A negative action leaves requestIndex unchanged. Every return path below restores
        // savedIndex.
        if (cacheIndex >= 0) {
            requestIndex = cacheIndex;
        }

        if (!isReady) {
            AdLogger.i(logTag, this.toString() + " showNext productADId：" + checkAdSourceType + "，sceneAdId:" + sceneAdId + ",positionId:" + codePosition, isRewardGiven);
            // When not ready, the show is passed to adItem if allowed. Otherwise the listener
            // gets a 503 error.
            if (canShow() && adItem != null) {
                adItem.showAd(activity, action);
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
            if (canShow() && adItem != null && !isPreload) {
                adItem.showAd(activity, action);
            } else {
                AdError adError = new AdError();
                adError.setErrorCode(503);
                adError.setErrorMessage("该广告位已经展示过了");
                dispatchError(adError);
            }
            requestIndex = savedIndex;
            return;
        }
        // Set before the show starts, so any further or re-entrant call takes the branch above
        // instead of showing twice.
        isDestroyed = true;

        String channel = null;
        // The window is created and the pool-exit logs are written only when session info exists;
        // the show goes ahead either way.
        AdSessionInfo fallbackSession = sessionInfo;
        if (null != fallbackSession) {
            channel = fallbackSession.getSourceName();

            AdWindowHelper.createWindow(this, sessionInfo, logTag).show(reportTracker, this);

            AdLogger.w(logTag, "AdLoader 广告位：" + getSlotId() + ", 代码位：" + getCodePosition() + " 广告完成出池，准备展示");
            AdLogger.i(logTag, this.toString() + " doShow productADId：" + checkAdSourceType + "，sceneAdId:" + sceneAdId + ",positionId:" + codePosition, isRewardGiven);
            if (adItem != null) {
                AdLogger.i(logTag, adItem.codePosition + "AdLoader开始展示，positionId：" + codePosition, isRewardGiven);
            } else {
                AdLogger.i(logTag, "AdLoader开始展示，positionId：" + codePosition, isRewardGiven);
            }
        }

        // Uses getAdData, or getFallbackAdData when that is null. The tracker's error code is set
        // from getEcpmForCode for the position info's code, or for the fallback code when there is
        // no position info.
        AdSessionInfo showContext = getAdData() == null ? getFallbackAdData() : getAdData();
        if (showContext != null) {
            if (showContext.getPositionInfo() != null) {
                reportTracker.setErrorCode(showContext.getEcpmForCode(showContext.getPositionInfo().getPosCode()));
            } else {
                reportTracker.setErrorCode(showContext.getEcpmForCode(showContext.getFallbackCode()));
            }
        }

        // 发射前的准备
        correctCachedAdStyle();

        doShow(activity);
        AdStatsRecorder.getInstance().recordLoad(adSlotId, positionName, adType);

        // After a show in a feed container, the container's own slot ids are handed to loadAdTypes
        // for preloading.
        if (feedAdConfig != null) {
            loadAdTypes(feedAdConfig.getSlotIds(), adType, new AdSourceType[]{AdSourceType.BANNER, AdSourceType.FEED});
        }

        // Only real shows count toward the show count; preload calls do not.
        if (!isPreload) {
            incrementShowCount();
        }

        AdLoadRecorder.record(activity, getEcpm());
        final String productId = getParentLoaderAbstract().getSourceName();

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

    public String getSourceId() {
        // The order is the source tag, then the timeout controller's name, then "0". The
        // controller is looked up once and cached in adTimeoutController, which getMaxLoadCount
        // shares.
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

    public int getMaxLoadCount() {
        // A positive priority on the source loader wins. Otherwise the result is the timeout of
        // the shared cached controller, or 0 when no controller is registered.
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
        // Listeners that implement AdErrorListener get the full error; any other listener gets
        // only onAdFailed, with no code or message.
        if (!(listener instanceof AdErrorListener)) {
            listener.onAdFailed();
        } else {
            ((AdErrorListener) listener).onAdError(error);
        }
    }

    public void release() {
        // Does nothing once isClosed is set. Otherwise it detaches the event handler's callback
        // and the holder's listener, so later SDK events no longer reach them.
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

    public final Map<String, String> buildAppInfo() {
        // Only non-empty values are added, so the map can be empty.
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
        // loaderState must be set before this call; it is dereferenced with no null check.
        loaderState.finished = true;
        isFinished = true;
    }

    public void resetFlags() {
        // 清除流程状态
        clearStatusFlag(8);
        clearStatusFlag(16);
        addStatusFlag(32);
    }

    public void onLoadFailed(String msg) {
        AdLogger.d(logTag, getParentLoaderAbstract().getSourceName() + "代码位：" + codePosition + " 加载失败，错误信息：" + msg);
        // Expired or already-failed loaders ignore the call, so each loader reports at most one
        // failure.
        if (isExpired || isFailed) {
            return;
        }
        // isFailed is set before the parent loader check, so a call without one still blocks later
        // failures.
        isFailed = true;
        if (getParentLoaderAbstract() == null) {
            return;
        }
        // Messages have the form "code-text". "606-blocked" gives code 606 and message "blocked".
        Pair<Integer, String> pair = parseSlotCode(msg);
        int code = pair.first;
        msg = pair.second;

        reportStats(reportTracker);
        long valueEnd = SystemClock.uptimeMillis();
        reportTracker.setStartTime(valueEnd);
        // The fail time is recorded only for share-enabled splash loaders whose tracker has no
        // positive cost time yet.
        if (isTransferAllowed() && isSplashAd() && reportTracker.getCostTime() <= 0) {
            reportTracker.setFailTime(valueEnd);
        }
        reportTracker.setEndTime(valueEnd);
        loadSucceeded = false;
        AdReportHelper.reportFailure(reportTracker, code, msg);

        AdReporter.report(adSlotId, codePosition, getParentLoaderAbstract().getSourceName(), code, msg);
    }

    public boolean loadSucceeded;
    public boolean isShown;
    public String errorMessage;

    public String getRequestId() {
        return requestUuid;
    }

    public void initTracker() {
        trackId = requestUuid;
    }

    /**
     * Starts the ad source once, then requests the ad. The callback hears only of a failed start.
     */
    public void startLoad(AbstractAdLoader.LoadListener callback) {
        initSdk((success, msg) -> {
            // doLoad runs only after a successful init; the callback is left to the ad callbacks
            // in that case.
            if (success) {
                doLoad();
            } else {
                callback.onResult(false, msg);
            }
        });
    }

    /**
     * Marks the fill and tells the layer, which then checks whether all its loaders are done.
     */
    public void setLoadFlag(boolean loaded) {
        isReady = loaded;
        // Sets both the plain flag and the atomic one. The adItem retry is completed only when
        // loaded is true.
        isLoaded.set(loaded);
        if (loaded && adItem != null) {
            adItem.onRetryComplete();
        }
    }

    public boolean isServerBidding() {
        return propertyType == 5;
    }

    public boolean isSplashPosition() {
        return adPosType == AD_TYPE_SPLASH;
    }

    /**
     * A preview position (type 6) is the one whose config is created disabled.
     */
    public boolean isPreviewAd() {
        return adPosType == 6;
    }

    public boolean isTransferAllowed() {
        return isOpenShare;
    }

    /**
     * After a show in a feed container, the container's own slots (comma-separated position ids)
     * are preloaded.
     */
    public void loadAdTypes(String slotIds, int adType, AdSourceType[] types) {
        // An empty or null list does nothing. Ids with no stored position config are skipped.
        if (TextUtils.isEmpty(slotIds)) {
            return;
        }
        for (String slotId : slotIds.split(",")) {
            if (PositionConfigStore.getConfig(slotId) != null) {
                CacheManager.getInstance().preload(slotId, false);
            }
        }
    }

    /**
     * These static accessors give AdEventHandler access to the outer loader's state by passing
     * BaseAdLoader.this.
     */
    public static AdSessionInfo getSessionInfo(BaseAdLoader loader) {
        return loader.sessionInfo;
    }

    public static int getCacheIndex(BaseAdLoader loader) {
        return loader.cacheIndex;
    }

    public static int getBidType(BaseAdLoader loader) {
        return loader.bidType;
    }

    public static String getSourceSessionId(BaseAdLoader loader) {
        return loader.adSourceName;
    }

    /**
     * A fresh fill has not been shown to its end yet.
     */
    public static void markNotFinished(BaseAdLoader loader) {
        loader.isAdEnded = false;
    }

    public static AdSdkRegistry.TimeoutController getTimeoutController(BaseAdLoader loader) {
        // Looks the controller up again on every call, without using the adTimeoutController
        // cache.
        return AdSdkRegistry.getTimeoutController(loader.adLoader.getSourceName());
    }

    /**
     * Receives the source SDK's callbacks for this loader and turns them into the loader's fill,
     * failure and reward state.
     */
    public class AdEventHandler extends AbstractAdLoader2.AdEventHandler {

        public AdEventHandler(AdDispatchListener listener) {
            super(listener);
        }

        @Override
        public void onStimulateSuccess() {
            AdLogger.logInfo(logTag, getParentLoaderAbstract().getSlotName() + "广告位：" + adPosition + "，代码位：" + codePosition + " onStimulateSuccess");
            // Marks the reward as reported. When session info exists, it also tracks the session
            // and position keys for the current cacheIndex before the event is forwarded to the
            // listener.
            isReported = true;
            if (getSessionInfo(BaseAdLoader.this) != null) {
                AdReportTracker tracker = getStatsReporter();
                tracker.trackSession(getSessionInfo(BaseAdLoader.this).getSessionKey(getCacheIndex(BaseAdLoader.this)));
                tracker.trackPosition(getSessionInfo(BaseAdLoader.this).getPositionKey(getCacheIndex(BaseAdLoader.this)));
                AdReportHelper.reportTracked(reportTracker);
            }
            // 若有事件分发监听，则转发 onStimulateSuccess 事件
            if (getListener() != null) {
                getListener().onStimulateSuccess();
            }
        }

        @Override
        public void onAdLoaded() {
            if (AdContextProvider.isEnabled() && !TextUtils.isEmpty(AdConstants.KEY_WIND)) {
                reportTracker.trackKey(AdConstants.KEY_WIND);
            }
            // When duplicate-material control is on for this slot and mode, a repeated material is
            // treated as a failed fill with code 604, and the callback stops there.
            if (AdConstants.checkWindControl(getParentLoaderAbstract().getSlotName(), getAdType(), getBidType(BaseAdLoader.this) == 0)) {
                if (checkDuplicateMaterial()) {
                    handleDuplicateFailure(reportTracker.getAdSourceName(), 604, "因请求号重复不填充");
                    return;
                }
            } else {
                AdLogger.logWarning("ygsdk_WIND_CONTROL", "服务端未开启[" + getParentLoaderAbstract().getSlotName() + "]该类型[" + adPosType + "]的" + (getBidType(BaseAdLoader.this) == 0 ? "Bid" : "瀑布流") + "素材重复控制");
            }
            if (AdLogger.isLogEnabled()) {
                AdLogger.logInfo(logTag, "广告位： " + adPosition + "，代码位：" + codePosition + " onAdLoaded");
                AdLogger.logInfo(logTag, "RECORD:【onAdLoaded】" +
                        "sourceSessionId=" + getSourceSessionId(BaseAdLoader.this) +
                        ", ecpm=" + getEcpm() +
                        ", adPosType=" + adPosType +
                        ", adPosId=" + adPosition +
                        ", adPositionId=" + codePosition +
                        ", sourceType=" + getAdItem(BaseAdLoader.this).getSourceType() +
                        ", sessionId=" + getCacheIndex(BaseAdLoader.this));
            }
            // 超时则不再处理
            if (isExpired) {
                if (AdLogger.isLogEnabled()) {
                    AdLogger.logError(logTag, "广告位： " + adPosition + "，代码位：" + codePosition + " 已超时，不再处理");
                }
                return;
            }
            // 上报信息
            AdReporter.report(getCacheIndex(BaseAdLoader.this), codePosition, getParentLoaderAbstract().getSlotName(), 200, "");
            resetState(BaseAdLoader.this);
            isFinished = true;
            // Set to true before the keyword check below, which turns it back to false on a match.
            loadSucceeded = true;
            onPreload();
            markNotFinished(BaseAdLoader.this);
            // 关键字屏蔽：命中后当本次填充失败处理
            Pair<Boolean, String> keywordBlock = matchKeyword();
            // A blocked keyword turns the fill into failure 606. The loader is marked destroyed,
            // so showAd cannot show it.
            if (keywordBlock.first) {
                loadSucceeded = false;
                setDestroyed(true);
                String reason = "素材关键字被屏蔽：" + keywordBlock.second;
                onLoadFailed("606-" + reason);
                AdLogger.logError(logTag, "触发屏蔽指定关键字：" + keywordBlock.second + "，广告当填充失败处理");
                notifyLoadFailed();
                return;
            }
            long fillTime = SystemClock.uptimeMillis();
            reportTracker.reportLoadStart(fillTime);
            reportTracker.reportLoadEnd(fillTime);
            // Only now is the ad marked ready; showAd treats an unready loader as a 503 case.
            setLoadFlag(true);
            isReportedLoad = true;
            AdLogger.logDebug(logTag, BaseAdLoader.this.toString() + ",productADId：" + adSlotId + "，sceneAdId:" + adPosition + ",positionId:" + codePosition + ",调用第三方接口成功：" + getParentLoaderAbstract().getSourceName(), getEcpm());
            // Preloaded splash ads get the same flags that resetFlags sets: 32 on, 16 off.
            if (isPreloadedFlag() && isSplashAd()) {
                addStatusFlag(32);
                clearStatusFlag(16);
            }
            // Starts the source's timeout controller for this loader after a good fill, when the
            // source has one registered.
            if (getTimeoutController(BaseAdLoader.this) != null) {
                getTimeoutController(BaseAdLoader.this).startTimeout(BaseAdLoader.this);
            }
        }

        @Override
        public void onAdFailed(String msg) {
            AdLogger.logInfo(logTag, getParentLoaderAbstract().getSlotName() + "广告位：" + adPosition + "，代码位：" + codePosition + " onAdFailed，msg：" + msg);
            // The parent is told of the failure before onLoadFailed reports msg.
            notifyLoadFailed();
            onLoadFailed(msg);
        }
    }
}
