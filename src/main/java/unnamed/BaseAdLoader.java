package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import com.talratra.guang.pack.view.NativeInteractionDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告加载器
 */
public abstract class BaseAdLoader extends LifeCycleLoader {

    public static volatile String TAG_PREFIX = "";
    public NativeInteractionDialog interactionDialog;
    public AdLoaderGroup loaderGroup;
    public AdSessionInfo adData;
    public boolean isClosed;
    public String cacheKey;
    public AdTimeoutController adTimeoutController;
    @Nullable
    public AdSessionInfo fallbackAdData;
    public boolean isRewardGiven;
    public AdListenerHolder<?> adListenerHolder;
    public boolean isBidding;
    public long loadStartTime;
    public String trackId;
    public boolean isLoadStarted;
    public int loadState;
    public Double bidEcpm;
    public int index;
    public int retryCount;
    @Deprecated
    public boolean isReportedLoad;
    public volatile boolean isLoading;
    public AdEventHub.Callback eventCallback;
    @Deprecated
    public boolean canShow;
    public BaseAdLoader currentLoader;
    public boolean isTimeout;
    public boolean isCached;
    public boolean isPaused;
    public boolean isLoaded;
    public boolean isExpired;
    public boolean isCallbackSent;
    public boolean isPendingShow;
    public long lastRequestTime;
    public boolean isClicked;
    public int showCount;
    public boolean hasShown;
    public int adCountDown;
    public BaseAdLoader loaderRef;
    public boolean isBidSuccess;
    public boolean isRewardReady;
    public String logTag = "ygsdk";
    public volatile int loadAttempts = 0;
    public int stepIndex = 0;
    public int statusFlags = 0;
    public int preloadIndex = -1;
    public int loadTimeoutSeconds = 30;
    public AtomicBoolean loadingFlag = new AtomicBoolean(false);
    public int requestCount;
    public double bidPrice;
    public boolean isShowReported;
    public boolean isImpressed;
    public Application application;
    public Context context;
    public AbstractAdLoader adSourceHelper;
    public int adType; // 广告类型
    public WeakReference<AdDispatchListener> callbackRef;
    public AdDispatchListener dispatchListener;
    public FeedAdConfig feedAdConfig;
    public String adProductId;
    public String sceneAdId;
    public String vAdPosId; // 虚拟广告位id
    public int adStyleCode;
    public int clickErrorRate;
    public int screenAdCountDown;
    public String positionId;
    public long bestWaiting;
    public boolean isAutoLoaded;
    public int adPosType;
    public final String recordShowCountKey;
    public final int propertyType;
    public boolean isOpenShare;
    public final String ip;
    public PositionConfigBean.PositionConfigItem positionConfig2;
    public String positionName;
    public String adSourceName;
    public long startTime;
    public Double ecpmPrice;
    public String requestUuid;
    public Double floorEcpm;
    public int priority; // 广告源优先级
    public int weight; // 广告源权重
    public final Handler mainHandler;
    public String statsId;
    public AdReportTracker adReportTracker;
    public AdConfig adConfig;
    public final int muted;
    public final boolean isShakeEnabled;
    public AdCacheHolder adCacheHolder;
    public final AtomicBoolean isTimeoutScheduled;

    /**
     * adSourceHelper and positionConfig2 are dereferenced here, so neither may be null.
     * feedAdConfig2 may be null.
     */
    public BaseAdLoader(Context context, AbstractAdLoader adSourceHelper,
                        PositionConfigBean.PositionConfigItem positionConfig2, AdDispatchListener dispatchListener,
                        FeedAdConfig feedAdConfig2, String sceneAdId) {

        this.requestCount = 1;
        this.bidPrice = -99.0;
        this.isShowReported = false;
        this.isImpressed = false;
        this.application = SdkEnv.getApplication();
        this.context = context;
        this.adSourceHelper = adSourceHelper;
        this.adType = positionConfig2.getAdType();
        // callbackRef keeps only a weak reference to the caller's listener, while dispatchListener
        // holds it through the forwarding wrapper.
        this.callbackRef = new WeakReference<>(dispatchListener);
        this.dispatchListener = new VideoAdEventForwarder(dispatchListener);
        this.feedAdConfig = feedAdConfig2;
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

        // Indexes 0 and 1 are read directly, so splitAdId must return at least two entries, or
        // construction throws ArrayIndexOutOfBoundsException.
        String[] strings = splitAdId(positionConfig2.getAdId());
        this.positionName = strings[0];
        this.adSourceName = strings[1];
        this.startTime = 0;

        Double thirdEcpm = positionConfig2.getThirdEcpm();
        double ecpm = thirdEcpm != null ? positionConfig2.getThirdEcpm() : 0D;
        // A missing third-party eCPM counts as 0, and the value is scaled by 100000; for example,
        // 1.5 becomes 150000.0 in ecpmPrice.
        this.ecpmPrice = ecpm * 100000;
        this.requestUuid = UUID.randomUUID().toString();
        this.floorEcpm = positionConfig2.getEcpmPrice();
        this.priority = positionConfig2.getPriorityS();
        this.weight = positionConfig2.getWeightL();

        mainHandler = new Handler(Looper.getMainLooper());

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
        // Priority 0 is reported as "bid", and any other value is reported as its number.
        adReportTracker.setPriority(priority == 0 ? "bid" : String.valueOf(priority));
        adReportTracker.setWeight(positionConfig2.getWeightL());
        adReportTracker.setAdType(adType);
        // A style code of zero or below is reported as an empty string, not "0".
        adReportTracker.setAdStyle(adStyleCode > 0 ? String.valueOf(adStyleCode) : "");
        adReportTracker.setUsePresetCache(positionConfig2.isUsePresetCache());
        adReportTracker.setAdCategory(TextUtils.equals(adSourceHelper.getSourceType(), "commonad") ?
                "通用广告" : "SDK广告");
        ecpm = positionConfig2.getThirdEcpm() != null ? positionConfig2.getThirdEcpm() : 0D;
        adReportTracker.setThirdEcpm(ecpm);
        // Property types 5 and 2 report the third-party eCPM and all others report floorEcpm;
        // load() applies the same 5/2 test when it checks parameters.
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
        adReportTracker.setPreloadSupported(isPreloadSupported());
        adReportTracker.setExtraConfig(getConfig2());
        adReportTracker.setEcpmLimit(positionConfig2.getEcpmLimit());
        adReportTracker.setMaxShowCount(positionConfig2.getMaxShowCount());
        adReportTracker.setAutoStrategyId(positionConfig2.getAutoStrategyId());
        adReportTracker.setAutoStrategyType(positionConfig2.getAutoStrategyType());
        adReportTracker.setStrategyType(positionConfig2.getAutoStrategyType());
        adReportTracker.setUseLocalStgReason(positionConfig2.getUseLocalStgReason());

        // 模板广告配置透传（来自 FeedAdConfig）
        if (feedAdConfig2 != null) {
            adReportTracker.setFeedStyleId(feedAdConfig2.getStyleId());
        }

        // One statsId is created per loader and shared by the report tracker and adConfig, so both
        // carry the same id.
        adReportTracker.setStatsId(this.statsId = AdStatHelper.newStatsId());
        // The bid type is set only for splash positions, so other ad types leave it unset in the
        // report.
        if (isSplashAd() || isSplashAd2()) {
            boolean isS2s = false;
            if ("GDT".equals(adSourceHelper.getSourceType())) {
                // For GDT sources, the global bid mode decides: mode 1 means server-to-server.
                // Other sources use isServerBidding().
                isS2s = 1 == AdConfigUtils.getInstance().getBidMode();
            } else {
                isS2s = isServerBidding();
            }

            // 竞价方式：c2s / s2s / c2c
            if (isS2s) {
                // Falls back to "EMPTY" when no config is available, so supportsClientBidding
                // always receives a non-null source id.
                String config = getConfig() != null ? getConfig().getSourceId() : "EMPTY";
                // Client-to-server is reported only when client bidding is supported for the
                // source and this is a preview ad; otherwise it is "s2s".
                boolean isC2s = AdConfigUtils.getInstance().supportsClientBidding(config) && isPreviewAd();
                adReportTracker.setBidType(isC2s ? "c2s" : "s2s");
            } else {
                adReportTracker.setBidType("c2c");
            }
        }

        /// 存储到当前实例来
        this.adReportTracker = adReportTracker;
        adConfig = new AdConfig();

        String sourceId = adSourceHelper.getSourceId();
        adConfig.setSourceId(sourceId);
        adConfig.setAdPositionType(adPosType);
        adConfig.setFloorEcpm(floorEcpm);
        adConfig.setStgId(positionConfig2.getStgId());
        adConfig.setStatsId(statsId);
        adConfig.setPositionId(positionId);
        // Position type 6 is the only case in which adConfig is created disabled.
        if (adPosType == 6) {
            adConfig.setEnabled(false);
        }
        muted = positionConfig2.getMuted();
        this.isShakeEnabled = positionConfig2.isShakeStatus();
        adCacheHolder = new AdCacheHolder();

        isTimeoutScheduled = new AtomicBoolean(false);
    }

    private void onLoadResult(boolean isSuccess, String msg) {
        notifyLoadFailed();
        AdReporter.reportLoadResult(trackId, positionId, adSourceHelper.getSourceId());
    }

    private void onLoadTimeout() {
        // 广告源加载超时
        notifyLoadFailed2();
        recordEvent("500-广告源加载超时");
        isTimeout = true;
    }

    /**
     * Runs on the main thread after bestWaiting ms. A splash ad with server bidding is reported as
     * 511 (S2S price timeout), and anything else as 500.
     */
    private void handleTimeout() {
        boolean isFilling = isSplashAd() && isServerBidding();
        int errorCode = isFilling ? 511 : 500;
        String errorMsg = isFilling ? "S2S获取价格超时" : "广告源加载超时";

        // 广告加载超时
        AdReporter.reportLoadTimeout(trackId, positionId, adSourceHelper.getSourceId(), errorCode, errorMsg);
        notifyLoadFailed2();
        recordEvent(errorCode + "-" + errorMsg);
        // Set only after listeners are notified and the event is recorded, so code running inside
        // notifyLoadFailed2 still sees isTimeout as false.
        isTimeout = true;
        AdLogger.logInfo(logTag, "代码位[" + positionId + "],下标[" + index + "], " + "填充超时");
    }

    /**
     * Synchronized so concurrent callers cannot lose bits. This method only ORs flags in and never
     * clears them.
     */
    public synchronized void addStatusFlags(int flags) {
        statusFlags |= flags;
    }


    /**
     * 添加统计额外参数
     */
    public Map<String, Object> getExtraParams(){
        // A new map is built on every call. Download type and title are added only when a listener
        // holder exists, but adPlatform is always present.
        Map<String, Object> params = new HashMap<>();
        if (adListenerHolder != null) {
            params.put("ad_down_type", adListenerHolder.getDownloadType());
            params.put("ad_title_name", adListenerHolder.getTitle());
        }
        params.put("adPlatform", "Mustang");
        return params;
    }

    /**
     * Clears flags 16 and 32 before setting 8, so the loader starts from that state no matter
     * which of them were set before.
     */
    public void initStatusFlags() {
        clearStatusFlags(16);
        clearStatusFlags(32);
        updateStatusFlags(8);
    }


    /**
     * Ad 开始加载
     */
    public void load() {
        AdLogger.logDebug(logTag, toString() + " load productADId：" + adProductId + "，sceneAdId:" + sceneAdId + ",positionId:" + positionId, isLoaded);
        // A cached loader never starts a request. It reports failure instead, because its instance
        // must not be loaded again.
        if (isLoadedCache()) {
            notifyLoadFailed2();
            recordEvent("9999-loader为缓存版本，实例多次加载");
            return;
        }

        // Only a load that reaches startLoad counts, because loadAttempts is incremented
        // afterwards; returns from the cache check or the parameter check leave it unchanged.
        if (loadAttempts >= 1) {
            notifyLoadFailed2();
            recordEvent("9999-loader实例多次加载");
            return;
        }


        // 广告加载超时
        mainHandler.postDelayed(this::handleTimeout, bestWaiting);

        AdLogger.logInfo(logTag, "代码位[" + positionId + "],下标[" + index + "], " + "设置超时：" + bestWaiting + "ms");

        // uptimeMillis does not jump when the wall clock changes, and setLoadEndTime uses the same
        // clock, so the two can be subtracted.
        adReportTracker.setLoadStartTime(SystemClock.uptimeMillis());
        // 根据配置表，判断参数是否合法
        boolean isFilling = propertyType == 5 || propertyType == 2;
        int errorCode = AdReporter.checkLoadParams(positionId,
                adSourceHelper.getSourceId(), adReportTracker.getReportKey(), isFilling, adReportTracker.getEcpm() == 0.0);
        if (errorCode != 0) {
            adReportTracker.setLoadEndTime(SystemClock.uptimeMillis());
            AdStatHelper.reportLoadError(adReportTracker, errorCode);
            notifyLoadFailed2();
            return;
        }

        startLoad((result, msg) -> {
            onLoadResult(result, msg);
        });

        loadAttempts++;
    }

}
