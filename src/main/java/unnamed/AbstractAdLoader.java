/*
 * Base class for an ad loader: it keeps one placement's request, session, bidding and display
 * state in public fields, and sends loading to the subclass's doLoad and showing to doShow. Three
 * separate int bit sets (request, status and pending flags) record progress, and each is tested by
 * whole-mask matching. Loaders can be chained through parent and next links. The inner
 * AdEventHandler turns SDK callbacks into logs, stats reports and calls to a dispatch listener,
 * and on close it runs the onPreload hook and then the reset hook.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import com.talratra.guang.adcore.global.AdSourceType;
import com.talratra.guang.pack.view.NativeInteractionDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告单元抽象类
 */
public abstract class AbstractAdLoader extends LifeCycleLoader {
    /**
     * Set by markLoaded and read by isLoaded(). It is separate from the AtomicBoolean isLoaded
     * field, which onAdClosed clears. It is volatile so a value written on one thread is seen on
     * others.
     */
    public volatile boolean loaded;
    public boolean enabled = true;

    /**
     * 获取广告源名称
     */
    public abstract String getSlotName();

    /**
     * 获取源名称
     */
    public String getSourceName() {
        // Defaults to the slot name, and getSourceId and getSourceType both return this same
        // value.
        return getSlotName();
    }

    /**
     * 获取优先级
     */
    public int getPriority() {
        return 0;
    }

    /**
     * 是否已过期
     */
    public boolean isExpired() {
        return false;
    }

    /**
     * 是否已缓存
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 标记为已缓存
     */
    public void markLoaded() {
        loaded = true;
    }

    /**
     * 获取错误消息（可选实现）
     */
    public String getErrorMessage() {
        return null;
    }

    /**
     * 开始加载
     */
    public void load(Context context, LoadParams configBean, LoadListener listener) {
        // Calls the subclass doLoad and reports success with a null message as soon as it returns.
        // A null listener is skipped.
        doLoad(context, configBean);
        if (listener != null) {
            listener.onResult(true, null);
        }
    }

    /**
     * 执行广告加载（子类需实现）
     */
    public abstract void doLoad(Context context, LoadParams config);

    /**
     * 加载结果回调
     */
    public interface LoadListener {
        /**
         * @param success true为加载成功，false为加载失败
         * @param errorMsg 失败时的错误信息（成功时为null）
         */
        void onResult(boolean success, String errorMsg);
    }

    public NativeInteractionDialog interactionDialog;

    public LoaderOptions loaderOptions;

    public AdSessionInfo adData;

    public boolean isPreloaded;

    public String adId;

    public AdRequest request;

    /**
     * getFallbackAdData returns this unchanged, so callers must handle null.
     */
    @Nullable
    public AdSessionInfo fallbackAdData;

    public AdListenerHolder<?> adHolder;

    public boolean isActive;

    public int adStyle;

    public Double floorEcpm;

    public int bidType;

    public int showCount;

    public volatile boolean destroyed;

    @Deprecated
    public boolean legacyFlag;

    /**
     * Link to the previous loader. AdFillUnit.onDestroyed walks this chain from its first unit
     * through getParentLoader until it reaches null.
     */
    public AbstractAdLoader parentLoader;

    public boolean isAdEnded;

    public boolean isBidding;

    public boolean cached;

    public boolean isClicked;

    public int positionIndex;

    public AbstractAdLoader nextLoader;

    public boolean pendingShow;

    public boolean adReady;

    /**
     * Tag for the AdEventHandler logs, except the two warnings in checkDuplicateMaterial, which
     * use their own tag.
     */
    public String logTag = "ygsdk";

    public volatile int loadState = 0;

    /**
     * Status bit set. hasStatusBit2/4/8/32 and markStatusBit4 are shortcuts over hasStatusFlag and
     * addStatusFlag.
     */
    public int statusFlags = 0;

    /**
     * In this class, pending bits are read and changed through synchronized methods, so updates
     * from different threads do not lose bits.
     */
    public int pendingFlags = 0;

    public int adSourceIndex = -1;

    /**
     * Returned by getMaxTimeoutSeconds, and 30 unless something assigns another value.
     */
    public int maxTimeoutSeconds = 30;

    public int requestFlags;

    public double bidPrice;

    public boolean isRewardGiven;

    public boolean isPlaying;

    public Context context;

    public AdSource adSource;

    public int loadCount;

    public AdDispatchListener dispatchListener;

    public int adType;

    public String positionName;

    public String adSourceName;

    public int adPlatform;

    public String codePosition;

    public boolean isReported;

    /**
     * String form of loaderIndex, shown as the index in AdFillUnit's unit logs.
     */
    public final String sourceCode;

    public final int maxRepeatCount;

    public PositionConfigBean.PositionConfigItem positionConfig;

    public long startTime;

    public Double ecpm;

    public int requestIndex;

    public int maxCacheTime;

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread. removeAllCallbacks
     * empties it.
     */
    public final Handler mainHandler;

    public String sourceName;

    public AdReportTracker adReporter;

    public final int loaderIndex;

    /**
     * Cleared by AdEventHandler.onAdClosed, and distinct from the loaded field that isLoaded()
     * returns.
     */
    public final AtomicBoolean isLoaded = new AtomicBoolean(false);

    /**
     * Set through setClosed, including by checkDuplicateMaterial when a material repeats.
     */
    public final AtomicBoolean isClosed = new AtomicBoolean(false);

    /**
     * Counts the loaders constructed in the process, and this class never resets it.
     */
    private static int loaderCount;

    public AbstractAdLoader() {
        // The pre-increment gives the first loader 1 and the third loader 3. sourceCode holds the
        // same number as text, for example "3".
        loaderIndex = ++loaderCount;
        sourceCode = String.valueOf(loaderIndex);
        maxRepeatCount = 1;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public String getCodePosition() {
        return codePosition;
    }

    public final void clearStatusFlag(int i) {
        // Clears only the bits in the mask. With statusFlags 14 (8|4|2), clearing 4 leaves 10.
        statusFlags = ~i & statusFlags;
    }

    public AdSessionInfo getFallbackAdData() {
        return fallbackAdData;
    }

    public boolean hasRequestBit16() {
        return hasRequestFlag(16);
    }

    /**
     * This is the only show entry point in this class.
     */
    public void show(Activity activity) {
        // Passes straight to doShow, with no canShow or loaded check here.
        doShow(activity);
    }

    public void setStartTime(long l) {
        startTime = l;
    }

    public AdDispatchListener getDispatchListener() {
        return dispatchListener;
    }

    public boolean hasRequestBit2() {
        return hasRequestFlag(2);
    }

    public void clearRequestFlag(int i) {
        requestFlags = ~i & requestFlags;
    }

    public boolean hasStatusBit2() {
        return hasStatusFlag(2);
    }

    public void prepare() {}

    public void incrementShowCount() {
        showCount++;
    }

    public boolean hasRequestFlag(int i) {
        // True only if every bit of the mask is set. With flags 6, mask 2 gives true but mask 10
        // gives false because bit 8 is missing, and mask 0 always gives true.
        return (requestFlags & i) == i;
    }

    public final boolean hasStatusFlag(int i) {
        return (statusFlags & i) == i;
    }

    public void showWithoutActivity() {
        // Passes a null activity, so a doShow reached this way must accept null.
        show(null);
    }

    public boolean hasStatusBit32() {
        return hasStatusFlag(32);
    }

    public boolean isVideoAd() {
        // The default getAdSourceType returns null, so this is false unless a subclass reports a
        // reward or full video type.
        return getAdSourceType() == AdSourceType.REWARD_VIDEO
                || getAdSourceType() == AdSourceType.FULL_VIDEO;
    }

    public AdSourceType getAdSourceType() {
        return null;
    }

    public void setAdStyle(int i) {
        adStyle = i;
    }

    public void reset() {}

    public void setPositionIndex(int i) {
        positionIndex = i;
    }

    public final void reportStats(AdReportTracker tracker) {
        // Fills the tracker from the current adData. The default fillReportTracker does nothing.
        fillReportTracker(tracker, getAdData());
    }

    public void markAdReady() {
        adReady = true;
    }

    public int getShowCount() {
        return showCount;
    }

    public void onPreload() {}

    public void markStatusBit4() {
        addStatusFlag(4);
    }

    public abstract void doShow(Activity activity);

    public void setRequest(AdRequest q) {
        request = q;
    }

    public void setPendingShow(boolean z) {
        pendingShow = z;
    }

    public boolean canShow() {
        return true;
    }

    /**
     * No-argument variant, separate from doLoad(Context, LoadParams), which is the one load()
     * calls.
     */
    public abstract void doLoad();

    public AbstractAdLoader getParentLoader() {
        return parentLoader;
    }

    public AbstractAdLoader getNextLoader() {
        return nextLoader;
    }

    public void setNextLoader(AbstractAdLoader loader) {
        nextLoader = loader;
    }

    public boolean supportsPreload() {
        return false;
    }

    public void addRequestFlag(int i) {
        requestFlags = i | requestFlags;
    }

    public boolean supportsCache() {
        return false;
    }

    public synchronized boolean hasPendingFlag(int i) {
        // Synchronized with addPendingFlag, so it sees bits added from other threads.
        return (pendingFlags & i) == i;
    }

    public void removeAllCallbacks() {
        // A null token removes every pending callback and message on the main handler, not just
        // those of one runnable.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean hasStatusBit8() {
        return hasStatusFlag(8);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public void onRequestEvent(AdRequest q) {
        // Reports under the base loader's slot name, which by default is this loader's own.
        reportRequestEvent(q, codePosition, getBaseLoader().getSlotName());
    }

    public void setParentLoader(AbstractAdLoader loader) {
        parentLoader = loader;
    }

    public void onRequestResult(AdRequest q) {
        reportRequestResult(q, codePosition, getBaseLoader().getSlotName());
    }

    public int getMaxTimeoutSeconds() {
        return maxTimeoutSeconds;
    }

    public AdParams adjustParams(AdParams params) {
        return params;
    }

    public boolean supportsBidding() {
        return false;
    }

    public boolean isCached() {
        return cached;
    }

    public AdListenerHolder<?> getAdHolder() {
        return adHolder;
    }

    public int getRequestIndex() {
        return requestIndex;
    }

    public void logFailure(int i, String s) {
        // Joins code and message, so 40001 and "no fill" become "40001-no fill".
        // handleDuplicateFailure uses the same format.
        onLoadFailed(i + "-" + s);
    }

    public boolean hasStatusBit4() {
        return hasStatusFlag(4);
    }

    public boolean isAdReady() {
        return adReady;
    }

    public AdReportTracker getStatsReporter() {
        return adReporter;
    }

    public int getBidType() {
        return bidType;
    }

    public AdSessionInfo getAdData() {
        return adData;
    }

    public int getMaxCacheTime() {
        return maxCacheTime;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    public LoaderOptions getLoaderOptions() {
        return loaderOptions;
    }

    public boolean isExternal() {
        return false;
    }

    public final void addStatusFlag(int flag) {
        statusFlags = flag | statusFlags;
    }

    public double getEcpm() {
        // A null ecpm reads as 0.
        return ecpm != null ? ecpm : 0;
    }

    public synchronized void addPendingFlag(int flag) {
        pendingFlags = flag | pendingFlags;
    }

    public void setClosed(boolean closed) {
        isClosed.set(closed);
    }

    /**
     * The loader whose slot name the logs show; an ad source is its own.
     */
    public AbstractAdLoader getBaseLoader() {
        return this;
    }

    public String getAdRequestId() {
        return adId;
    }

    public String getSourceId() {
        return getSourceName();
    }

    public String getSourceType() {
        return getSourceName();
    }

    /**
     * An ad source has no tag of its own by default, so its loaders fall back to the timeout
     * controller's name.
     */
    public String getSourceTag() {
        return null;
    }

    /**
     * Load failure handling; the ad loaders override it, an ad source has nothing to fail.
     */
    public void notifyLoadFailed() {
    }

    /**
     * Records a "code-message" load failure; the ad loaders override it.
     */
    public void onLoadFailed(String msg) {
    }

    public void fillReportTracker(AdReportTracker tracker, AdSessionInfo from) {
    }

    public void reportRequestEvent(AdRequest request, String codePosition, String slotName) {
        // Sends a "request" event with the slot name and adStyle through the application-wide
        // report manager.
        AdReportManager.getInstance(AdContextProvider.getApplication()).reportRequest(request, "request", slotName, adStyle, null, null);
    }

    public void reportRequestResult(AdRequest request, String codePosition, String slotName) {
        AdReportManager.getInstance(AdContextProvider.getApplication()).reportRequest(request, "result", slotName, adStyle, null, null);
    }

    /**
     * Non-static inner class, so each handler reads and updates the fields of the loader that
     * created it. Subclasses supply the dispatch target through getListener.
     */
    public abstract class AdEventHandler implements AdErrorListener {

        public AdDispatchListener callback;

        public AdEventHandler(AdDispatchListener listener) {
            callback = listener;
        }

        public abstract AdDispatchListener getListener();

        @Override
        public void onSkippedVideo() {
            AdLogger.logInfo(AbstractAdLoader.this.logTag, AbstractAdLoader.this.getBaseLoader().getSlotName() + "广告位：" + AbstractAdLoader.this.positionName + "，代码位：" + AbstractAdLoader.this.codePosition + " onSkippedVideo");
            if (getListener() != null) {
                // Forwards to getListener rather than the stored callback, so the subclass picks
                // the target. A null listener only skips the forward.
                getListener().onSkippedVideo();
            }
            AdLogger.logInfo(AbstractAdLoader.this.logTag, "跳过播放");
        }

        public final boolean checkDuplicateMaterial() {
            // Requires adReporter to be set. A null or empty ad id skips the check and returns
            // false.
            String adId = AbstractAdLoader.this.adReporter.getAdId();
            if (!TextUtils.isEmpty(adId)) {
                AdLogger.logWarn("ygsdk_WIND_CONTROL", "广告位： " + AbstractAdLoader.this.positionName + "，代码位：" + AbstractAdLoader.this.codePosition + " 检查素材重复度");
                // On a repeated material, the loader gets pending bit 4 and is marked closed
                // before true is returned.
                if (AdConstants.isDuplicate(AbstractAdLoader.this.codePosition, adId)) {
                    AdLogger.logDebug(AbstractAdLoader.this.logTag, "当前广告位[" + AbstractAdLoader.this.codePosition + "]，素材id：" + adId + ", 检测到已重复");
                    AbstractAdLoader.this.addPendingFlag(4);
                    AbstractAdLoader.this.setClosed(true);
                    return true;
                }
                AdLogger.logWarn("ygsdk_WIND_CONTROL", "素材[" + adId + "]正常，未重复");
            }
            return false;
        }

        public final void handleDuplicateFailure(String error, int code, String message) {
            AdLogger.logError(AbstractAdLoader.this.logTag, "CSJLoader 素材重复当作填充失败处理，素材id : " + error + ", code :" + code + ", msg: " + message);
            // The first argument is only logged, as the material id. The failure is recorded as
            // "code-message", and then notifyLoadFailed runs the subclass failure handling.
            AbstractAdLoader.this.onLoadFailed(code + "-" + message);
            AbstractAdLoader.this.notifyLoadFailed();
        }

        @Override
        public void onAdClosed() {
            AdLogger.logInfo(AbstractAdLoader.this.logTag, AbstractAdLoader.this.getBaseLoader().getSlotName() + "广告位：" + AbstractAdLoader.this.positionName + "，代码位：" + AbstractAdLoader.this.codePosition + " onAdClosed");
            AbstractAdLoader loader = AbstractAdLoader.this;
            // The ad is marked ended and the atomic loaded flag is cleared before the listener is
            // called, so reads made during that callback already see the ad as closed.
            loader.isAdEnded = true;
            loader.isLoaded.set(false);
            // With no adData, the close and show tracking is skipped, but the listener and
            // StatsRecorder reports still run.
            if (AbstractAdLoader.this.getAdData() != null) {
                AdReportTracker tracker = AbstractAdLoader.this.getStatsReporter();
                // Both records use requestIndex to pick this request's start time and slot config
                // from the session.
                tracker.recordClose(AbstractAdLoader.this.getAdData().getStartTime(AbstractAdLoader.this.requestIndex));
                tracker.recordShow(AbstractAdLoader.this.getAdData().getConfigBySlot(AbstractAdLoader.this.requestIndex));
                AdReportHelper.reportAdClosed(AbstractAdLoader.this.adReporter);
            }
            if (getListener() != null) {
                getListener().onAdClosed();
            }
            StatsRecorder.create(AdContextProvider.getContext()).reportAdClose(AbstractAdLoader.this.request, AbstractAdLoader.this.getBaseLoader().getSlotName(), AbstractAdLoader.this.codePosition, AbstractAdLoader.this.adPlatform, AbstractAdLoader.this.getAdRequestId(), AbstractAdLoader.this.adType);
            // onPreload runs before reset, so an overriding preload hook still sees whatever an
            // overriding reset would clear.
            AbstractAdLoader.this.onPreload();
            AbstractAdLoader.this.reset();
        }
    }
}
