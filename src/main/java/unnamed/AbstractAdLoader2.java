/*
 * Holds the state of one ad loader tied to a single code position and moves it through hand-out,
 * show and release. toEntry passes a loaded or cached loader to a caller and wires that caller's
 * listener only once, guarded by isLoadFinished. The inner AdEventHandler then forwards SDK show,
 * click, video and reward events to that listener. The reporting methods fill adReportTracker and
 * adReporter from the current or fallback session and send them through AdReportHelper and
 * AdReportManager. After a show, preloadBeforeShow picks a cache pool to refill from poolType,
 * share settings and loadCount, while releaseLoader, releaseDialog and destroyLoader drop
 * listeners, context and configs.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import com.talratra.guang.adcore.global.AdSourceType;
import com.talratra.guang.pack.view.NativeInteractionDialog;
import com.talratra.guang.pack.view.NativeInteractionView2;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;

public abstract class AbstractAdLoader2 extends AbstractAdLoader
{

    /**
     * Shared by every loader in the process. buildTag fills it lazily from the app id and a key,
     * and setLegacyTagValue overwrites it for all loaders at once.
     */
    public static volatile String TAG_PREFIX = "";
    /**
     * Set by setParentListener and nulled by releaseLoader. preloadBeforeShow passes it to
     * CacheManager when no fallback slot id is available.
     */
    public AdItem adConfigHolder;
    public AdRequest adRequest;
    /**
     * Receives the dispatch callback in toEntry. releaseLoader clears that callback only while
     * toEntry has not yet completed the wiring.
     */
    public AdListenerHolder<?> adListenerHolder;
    public String sessionId;
    /**
     * Zero-based: buildReportExtras reports it plus one, so 0 is sent as 1.
     */
    public int adIndex;
    /**
     * Read by buildReportExtras ahead of floorEcpm. setEcpmPrice writes ecpmPrice2, not this
     * field.
     */
    public Double ecpmPrice;
    public int retryCount;
    /**
     * Once true, reportLoadFailure and notifyLoadFailed return at once and isCacheValid turns
     * false.
     */
    public boolean isExpired;
    /**
     * Set by markHighestEcpm. It lets toEntry hand the loader out even when isLoaded is false.
     */
    public boolean isCached;
    public boolean hasLoaded;
    /**
     * One-shot guard for reportLoadFailure, set before any other check inside it.
     */
    public boolean hasReported;
    public boolean hasReceiveAdListener;
    public Application application;
    public AbstractAdLoader adSlot;
    public AdDispatchListener callback;
    public FeedAdConfig feedAdConfig;
    public String sceneAdId;
    /**
     * Compared with the session's position id in fillReportTracker to choose the bid status.
     */
    public String lastPositionId;
    public int errorClickRate;
    public int totalCountdownTime;
    public String positionId;
    public int adPosType;
    public boolean videoStarted;
    public PositionConfigBean.PositionConfigItem positionConfigItem;
    public AdReportTracker adReportTracker;
    /**
     * Taken from the static counter at construction, so the first loader gets 1, the second 2, and
     * so on.
     */
    public final int loaderSerial;
    public FullScreenVideoAdLoader fullScreenAdLoader;
    /**
     * Flipped to true once, by the first toEntry that wins compareAndSet. While it is false,
     * releaseLoader detaches the callbacks; once it is true, the wired listener survives
     * releaseLoader.
     */
    public final AtomicBoolean isLoadFinished;

    public AdStrategy.StrategyItem strategyItem;

    /**
     * Pool the loader came from. -1 means it was not taken from any pool, and isFromCache,
     * isHighPrice, isShared and isFallback all test this value.
     */
    public int poolType = -1;

    private static int loaderSerialCount;

    /**
     * Copies the per-position settings from item once. cacheEnabled is sampled from
     * AdConfigManager here, so a later change to that setting does not reach existing loaders.
     * isFullScreen is true only when the position type equals AD_TYPE_SPLASH.
     */
    public AbstractAdLoader2(PositionConfigBean.PositionConfigItem item) {
        loaderSerial = ++loaderSerialCount;
        isLoadFinished = new AtomicBoolean(false);
        cacheEnabled = AdConfigManager.getInstance().isCacheEnabled();
        isFullScreen = item.getAdPositionType() == AD_TYPE_SPLASH;
        sourceTag = item.getAdProductID();
        adTypeCode = item.getProperty();
        adPositionId = item.getAdId();
    }

    /**
     * 标记本加载器为本次请求的最高价/竟胜代码位
     */
    public void markHighestEcpm()
    {
        // Only sets isCached and logs; nothing here checks the price against other loaders, so the
        // caller decides which loader wins.
        isCached = true;
        AdLogger.i(logTag, "标记代码位[" + getCodePosition()
                + "]为本次请求的最高价/竟胜代码位，Ecpm：" + getEcpmText());
    }

    /**
     * 构造上报上层扩展使用的字典
     *
     * @return Map 扩展字典
     */
    public Map<String, Object> buildReportExtras()
    {
        // Builds a fresh map on each call. The optional keys ad_source_type, check_same_resource
        // and adpos_name are left out rather than stored as null. adReportTracker must already be
        // set, since several keys read it unconditionally.
        Map<String, Object> extras = new HashMap<>();
        //sdk版本
        extras.put("ad_sdk_version_name", getSdkVersionName());
        // Both version values come from the package info of AdContextProvider's context. A failed
        // lookup gives an empty string and 0.
        extras.put("ad_sdk_version_code", getSdkVersionCode());

        //广告加载器流水号
        extras.put("ad_loader_index_int", adIndex + 1);

        //ecpm
        // 优先使用ecpm，没有时使用底价
        if (this.ecpmPrice != null) {
            // ecpmPrice wins over floorEcpm, and with both null the ad_ecpm_number key is absent.
            // Example: ecpmPrice null and floorEcpm 2.0 give ad_ecpm_number 2.0.
            extras.put("ad_ecpm_number", this.ecpmPrice);
        } else if (this.floorEcpm != null) {
            extras.put("ad_ecpm_number", floorEcpm);
        }

        extras.put("source_session_id", this.adSourceName);
        extras.put("ad_pos_type", adReportTracker.getAdPosType());
        //广告源类型
        AdSourceType sourceType = getAdSourceType();
        if (sourceType != null)
        {
            extras.put("ad_source_type", sourceType.getType());
        }
        if (adReportTracker.getCheckSameResource() != null)
        {
            extras.put("check_same_resource", adReportTracker.getCheckSameResource());
        }
        if (adReportTracker.getAdPosName() != null)
        {
            extras.put("adpos_name", adReportTracker.getAdPosName());
        }
        extras.put("show_ad_posId", adReportTracker.getSceneId());
        return extras;
    }

    /**
     * 获取广告源类型，未提供时按加载器推断
     *
     * @return 类型
     */
    public final AdSourceType getAdSourceType()
    {
        // A subclass override of getDeclaredAdSourceType takes precedence; only a null return
        // falls through to AdSourceTypeResolver.
        AdSourceType resolved = getDeclaredAdSourceType();
        if (resolved != null)
        {
            return resolved;
        }
        return AdSourceTypeResolver.resolveAdSourceType(this);
    }

    /**
     * Clears status flag 1 and sets flag 2. Flag 2 is the one isRequestValid tests, so a reset
     * loader reports a valid request afterwards.
     */
    public final void resetStatus() {
        clearStatusFlag(1);
        addStatusFlag(2);
    }

    /**
     * Drops the context and configs. Unless toEntry has already handed the loader out, it also
     * drops the callback chain. It then records a step code on the stats reporter from the
     * fallback session's state and returns this for chaining.
     */
    public AbstractAdLoader2 releaseLoader() {
        context = null;
        if (!isLoadFinished.get()) {
            if (adListenerHolder != null) {
                adListenerHolder.setCallback(null);
            }

            // The forwarder's inner callback is nulled too, so the forwarder no longer references
            // the caller's listener.
            if (callback instanceof VideoAdEventForwarder) {
                ((VideoAdEventForwarder) callback).callback = null;
            }
            callback = null;
        }

        adConfigHolder = null;

        feedAdConfig = null;

        resetStatus();
        // Step '1' is written first and stays when there is no fallback session or none of the
        // predicates below holds. Otherwise the first true predicate, in the order shown, picks
        // the step: a session that is rejected and loading but not split gets '3'.
        getStatsReporter().setStep("1");
        AdSessionInfo fallback = fallbackAdData;
        if (fallback != null) {
            if (fallback.isSplitEnabled()) {
                getStatsReporter().setStep("2");
            } else if (fallbackAdData.isRejected()) {
                getStatsReporter().setStep("3");
            } else if (fallbackAdData.isCacheExpired()) {
                getStatsReporter().setStep("6");
            } else if (fallbackAdData.isLoading()) {
                getStatsReporter().setStep("4");
            } else if (fallbackAdData.isFrozen()) {
                getStatsReporter().setStep("5");
            } else if (fallbackAdData.isCacheFull()) {
                getStatsReporter().setStep("7");
            } else if (fallbackAdData.isRequested()) {
                getStatsReporter().setStep("0");
            }
        }
        return this;
    }

    /**
     * Records reqSessionId, then returns this unchanged when the loader is neither loaded nor
     * cached. Listener wiring happens only for the first caller that wins compareAndSet. Later
     * calls still replace context, feedAdConfig and adData, but keep the first listener.
     */
    public AbstractAdLoader2 toEntry(Context context, AdSessionInfo adData, FeedAdConfig feedAdConfig,
            String reqSessionId, AdEventListener listener) {
        AdLogger.i(logTag, "AdLoader.toEntry, req_session_id " + reqSessionId + ", session_id " + sessionId);
        adReportTracker.setReqSessionId(reqSessionId);
        if (!isAdLoaded() && !isAdCached()) {
            return this;
        }
        this.context = context;
        if (isLoadFinished.compareAndSet(false, true)) {
            AdDispatchListener current = callback;
            // An existing forwarder is reused and retargeted, so a holder already pointing at it
            // keeps working. Otherwise a new forwarder wraps the listener.
            if (current != null && current instanceof VideoAdEventForwarder) {
                ((VideoAdEventForwarder) current).setListener(listener);
            } else {
                callback = new VideoAdEventForwarder(listener);
            }
            callbackRef.clear();
            // Kept weak so the loader does not pin the listener. AdEventHandler.getListener falls
            // back to it when callback is null.
            callbackRef = new WeakReference<>(listener);
            AdListenerHolder<?> holder = adListenerHolder;
            if (holder != null) {
                holder.setCallback(callback);
            }
        }
        this.feedAdConfig = feedAdConfig;
        this.adData = adData;
        // The tracker's position id is overwritten from the new session only for an expired
        // loader.
        if (isAdExpired() && this.adData != null) {
            adReportTracker.setPosId(adData.getSlotIdStr());
        }
        return this;
    }

    /**
     * Splits '<int>-<rest>' into (code, rest). All leading dashes are stripped and mark a negative
     * code; the first remaining dash separates code and rest. Examples: '-12-abc' gives (-12,
     * 'abc'), '--5' gives (-5, ''), '40001' gives (40001, ''), and 'abc-x' gives (-500, 'x')
     * because 'abc' fails to parse. Empty or null input, and a code that overflows int, keep -500.
     */
    public final Pair<Integer, String> parseSlotCode(String slotIdStr) {
        int codeRank = -500;
        String expId = "";
        if (!TextUtils.isEmpty(slotIdStr)) {
            boolean isNegative = false;
            int i = slotIdStr.indexOf("-");
            if (i == 0) isNegative = true;
            // Loops because each replaceFirst removes only one dash; the loop ends once the string
            // no longer starts with a dash.
            while (i == 0) {
                slotIdStr = slotIdStr.replaceFirst("-", "");
                i = slotIdStr.indexOf("-");
            }
            String codeStr = "";
            if (i >= 0) {
                codeStr = codeStr + (isNegative ? "-" : "") + slotIdStr.substring(0, i);
                expId = slotIdStr.substring(i + 1);
            } else {
                codeStr = codeStr + (isNegative ? "-" : "") + slotIdStr;
            }
            // Parse failures are swallowed so the -500 default stands.
            try {
                codeRank = Integer.parseInt(codeStr);
            } catch (Exception e) {
            }
        }
        return new Pair<>(codeRank, expId);
    }

    /**
     * hasReported is set before the fallback check, so a call that reports nothing still uses up
     * the single allowed failure report. parseSlotCode splits slotIdStr into the error code and
     * the extra id sent to reportLoad.
     */
    public void reportLoadFailure(String slotIdStr) {
        if (isExpired || hasReported) return;
        hasReported = true;
        if (fallbackAdData != null && getParentLoaderAbstract() != null) {
            Pair<Integer, String> codeRankPair = parseSlotCode(slotIdStr);
            int errorCode = codeRankPair.first;
            String expId = codeRankPair.second;
            reportStats(adReportTracker);
            fallbackAdData.isRequested();
            int loadIdx = getLoadIndex();
            adReportTracker.setRequestId(getRequestId());
            adReportTracker.setLoadIndex(loadIdx);
            adReportTracker.setStartTime(SystemClock.uptimeMillis());
            // Current session data is preferred. fallbackAdData is non-null here because of the
            // check above, so sessionData cannot be null.
            AdSessionInfo sessionData = getAdData() != null ? getAdData() : fallbackAdData;
            AdReportHelper.reportLoad(adReportTracker, sessionData.getAdLoaderId(), errorCode, expId);
        }
    }

    /**
     * Copies position, code and config data into tracker from the given session, or from the
     * fallback session when from is null, then derives a status code. It reads and overwrites
     * this.feedAdConfig when the session carries one. videoStarted is cleared at the end whichever
     * path ran.
     */
    public final void fillReportTracker(AdReportTracker tracker, AdSessionInfo from) {
        String positionId;
        String codePos = null;
        if (from != null) {
            if (from.getFeedAdConfig() != null) {
                feedAdConfig = from.getFeedAdConfig();
                tracker.setAdSource(feedAdConfig.getSlotKey());
            }
            positionId = from.getPositionId();
            codePos = from.getSlotIdStr();

            tracker.setVideoStarted(from.isVideoStarted());
        } else {
            AdSessionInfo data = getFallbackAdData();
            if (data != null) {
                positionId = data.getPositionId();
                codePos = data.getSlotIdStr();
                if (data.getFeedAdConfig() != null) {
                    feedAdConfig = data.getFeedAdConfig();
                    tracker.setAdSource(feedAdConfig.getSlotKey());
                }
            } else {
                positionId = null;
            }
        }

        AdLogger.i(logTag, "当前广告的 req_session_id： " + tracker.getReqSessionId());

        String sceneId = tracker.getSceneId();
        // Config names and the status code are written only when a config exists for the code
        // position; posKey is set either way.
        final PositionConfigBean config = PositionConfigParser.getConfig(codePos);
        tracker.setPosKey(codePos);
        if (config != null) {
            tracker.setAdPosName(config.getAdPosName());
            tracker.setVAdPosId(config.getVAdPosId());
            tracker.setCpAdPosId(config.getCpAdPosId());
            tracker.setVadPosName(config.getVadPosName());
            tracker.setSceneId(sceneId);
            // Ready: 0 when the code position equals sceneAdId; else 2 when lastPositionId is
            // empty or differs from the session's position id; else 1. Not ready: expired gives 3,
            // timeout gives 4, a non-empty lastPositionId gives 0 or 1 by the same sceneAdId
            // match, and an empty one gives 0. Example: ready, codePos 'b', sceneAdId 'a',
            // lastPositionId 'p' and positionId 'p' give 1. sceneAdId must be non-null on these
            // paths.
            if (isReady()) {
                int bidStatus = 1;
                if (this.sceneAdId.equals(codePos)) {
                    bidStatus = 0;
                } else if (TextUtils.isEmpty(this.lastPositionId) || !this.lastPositionId.equals(positionId)) {
                    bidStatus = 2;
                }
                tracker.setStatus(bidStatus);
            } else {
                if (isAdExpired()) {
                    tracker.setStatus(3);
                } else if (isTimeout) {
                    tracker.setStatus(4);
                } else if (!TextUtils.isEmpty(this.lastPositionId)) {
                    if (this.sceneAdId.equals(codePos)) {
                        tracker.setStatus(0);
                    } else {
                        tracker.setStatus(1);
                    }
                } else {
                    tracker.setStatus(0);
                }

            }
        }
        resetVideoState();
    }

    /**
     * Sends the show or click report with buildReportExtras. When a fallback session exists, it
     * also sends a load report with code 200 and an empty extra id. Nothing is sent without a
     * parent loader, and exceptions from these calls are printed and swallowed.
     */
    public void reportToManager(AdRequest sourceRequest, String positionId, String sceneAdId) {
        if (getParentLoaderAbstract() == null) {
            return;
        }
        try {
            AdReportManager.getInstance(this.application).report(sourceRequest, sceneAdId, positionId, this.requestIndex, getExtraParams(), buildReportExtras());
            if (fallbackAdData != null) {
                int loadIdx = getLoadIndex();
                adReportTracker.setRequestId(getRequestId());
                adReportTracker.setLoadIndex(loadIdx);
                adReportTracker.setStartTime(SystemClock.uptimeMillis());
                AdSessionInfo sessionData = getAdData() != null ? getAdData() : fallbackAdData;
                AdReportHelper.reportLoad(adReportTracker, sessionData.getAdLoaderId(), 200, "");
            }
            if (AdContextProvider.isRewardEnabled()) {
                AdContextProvider.clearRewardCache();
                AdReportManager.getInstance(this.application);
                throw null;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    /**
     * Skipped without a parent loader, like the other reporting methods. Otherwise the failure is
     * sent with code 200 and an empty extra id.
     */
    public void reportError() {
        if (getParentLoaderAbstract() == null) {
            return;
        }
        AdReportHelper.reportFailure(adReportTracker, 200, "");
    }

    /**
     * Clamps at zero, so calls made after the count reaches 0 leave it at 0.
     */
    public void decrementLoadCount() {
        if (--loadCount < 0) {
            loadCount = 0;
        }
    }

    /**
     * Builds and renders the native interaction view whether or not an activity is given. Only
     * with an activity is the view placed in a new dialog and shown. Events read callback at event
     * time, so a callback replaced later still receives them.
     */
    public void showInteractionDialog(Activity activity) {
        final NativeInteractionView2 interactionView = new NativeInteractionView2(application, requestIndex, feedAdConfig, adListenerHolder, new InteractionListener() {
            @Override
            public void onAdClosed() {
                // Closing dismisses the dialog before telling the callback.
                if (interactionDialog != null && interactionDialog.isShowing()) {
                    interactionDialog.dismiss();
                }
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            @Override
            public void onAdShowed() {
                if (callback != null) {
                    callback.onAdShowed();
                }
            }

            @Override
            public void onAdClicked() {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        }) {

            @Override
            public AdRender wrapperRender(AdRender render) {
                // Lets subclasses decorate the renderer through applyRender; the base version
                // returns it as is.
                return applyRender(render);
            }

        };

        interactionView.setErrorClickRate(errorClickRate);
        interactionView.setTotalCountdownTime(totalCountdownTime);
        interactionView.render();

        if (activity != null) {
            interactionDialog = new NativeInteractionDialog(activity);
            interactionDialog.setContentView(interactionView);
            interactionDialog.show();
        }
    }

    /**
     * An external RewardVerifier gets first say, and a non-empty string from it is returned as is.
     * Otherwise a JSON object of device, user and ad fields is serialized. If building that object
     * throws, for example because org.json rejects a NaN or infinite ecpm, the result is an empty
     * string.
     */
    public String buildRewardVerifyParams(boolean rewardValid) {
        String requestUrl = "";
        RewardVerifier rewardVerifier = AdContextProvider.getInstance().getRewardVerifier();
        if (rewardVerifier != null) {
            Map<String, String> params = new HashMap<>();
            // adSlot must be non-null whenever a verifier is registered.
            params.put("adSourceId", adSlot.getSourceId());
            params.put("sceneAdId", sceneAdId);
            params.put("positionId", positionId);
            params.put("ecpm", String.valueOf(getEcpm()));
            params.put("sessionId", adSourceName);
            requestUrl = rewardVerifier.buildVerifyParams(params);
            if (!TextUtils.isEmpty(requestUrl)) {
                AdLogger.i("ygsdk_AD_LOAD", "使用外部自定义的激励验证参数：" + requestUrl);
                return requestUrl;
            }
        }
        JSONObject params = null;
        try {
            JSONObject json = new JSONObject();
            json.put("androidID", DeviceUtils.getAndroidId(application));
            json.put("cdID", AdContextProvider.getSdkConfig().getCdId());
            json.put("ecpm", getEcpm());
            json.put("positionID", positionId);
            json.put("positionType", adPosType);
            json.put("sessionID", adSourceName);
            json.put("mustangSessionID", adReportTracker.getMustangSessionId());
            json.put("userID", getUserId());
            params = json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (params != null) {
            requestUrl = params.toString();
        } else {
            requestUrl = "";
        }
        AdLogger.i(logTag, "回传参数：" + requestUrl);
        return requestUrl;
    }


    public AdListenerHolder<?> listenerHolder;

    public Double ecpmPrice2;

    public volatile boolean isDestroyed;

    public AbstractAdLoader2 currentLoader;

    public boolean isFinished;

    public boolean isCanceled;

    public AbstractAdLoader2 loaderRef;

    public boolean rewardFinished;

    public int cacheIndex = -1;

    public AtomicBoolean destroyFlag = new AtomicBoolean(false);

    public int priority;

    public int sourceType;

    public String adPosition;

    public long delayMillis;

    public String adPositionName;

    public String adSlotId;

    public AdConfig adConfig;

    public final boolean cacheEnabled;

    public final void reportAdInfo() {
        // Copies ad id, price, slot, source name and the first tag from listenerHolder into
        // adReporter. With no holder nothing changes, and a null or empty tag list leaves the tag
        // untouched.
        final AdListenerHolder<?> holder = listenerHolder;
        if (holder == null) {
            return;
        }
        adReporter.setAdId(holder.getAdId());
        adReporter.setPrice(listenerHolder.getPrice());
        adReporter.setSlotId(listenerHolder.getSlotId());
        adReporter.setSourceName(listenerHolder.getSourceName());
        List<String> tags = listenerHolder.getTags();
        if (tags != null && tags.size() > 0) {
            adReporter.setTag(tags.get(0));
        }
    }

    /**
     * Decides after a show which pool to refill. Timeout loaders refill the fallback pool and
     * high-price loaders the high-price pool; all others go through the normal and shared pool
     * checks below. Each early return skips the cache price comparison at the end, which runs only
     * when session data exists and no branch returned.
     */
    public void preloadBeforeShow(final String requestKey) {
        AdLogger.d(logTag, "检查是否需要展示后预加载");
        /**
         * 如果是兜底广告位，
         */
        if (isTimeout) {
            AdLogger.i(logTag, "positionId：" + codePosition + "，此AdLoader是 [兜底广告位] 缓存");
            AdPreloader.getInstance().preloadFallback();
            return;
        }
        /**
         * 如果是高价值广告
         */
        if (isHighPrice()) {
            AdLogger.i(logTag, "positionId：" + adPositionName + "，此AdLoader是 [高价值广告位] 缓存");
            // The high-price pool gets a new entry only when it holds nothing for requestKey.
            if (!CacheFactory.getHighPricePool().containsAd(requestKey)) {
                AdLogger.d(logTag, "positionId：" + codePosition + "，[高价值广告位] 类型-[" + requestKey + "] 缓存为空，开始《预加载》高价值广告池");
                HighPricePool.getInstance().addAd(requestKey);
            }
            return;
        }
        AdLogger.d(logTag, "非 高价池/兜底池 广告展示，不需要填充对应缓存池");
        // Current session data is preferred, with the fallback session used when it is absent.
        // With neither, only the log lines run.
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

                // A missing threshold counts as 0.0. Example: share enabled, threshold null and
                // ecpm 3.5 make isWinExceedEcpm true; with share disabled it is false for any
                // ecpm.
                Double ecpm = EcpmThresholdConfig.getEcpmThreshold();
                double ecpmFloor = ecpm != null ? ecpm : 0.0;
                boolean isWinExceedEcpm = isShareEnabled() && getEcpm() >= ecpmFloor;
                // When caching is off and the win does not pass the threshold, only a loaded ad
                // triggers a plain preload. An unloaded one falls through to the price comparison.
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
                            // Refill happens only for an ad taken from a pool whose reference
                            // count exceeds 1: loadCount 2 preloads, loadCount 1 does not. The
                            // fallback session's slot id is preferred over adConfigHolder as the
                            // preload key.
                            if (loadCount > 1) {
                                AdLogger.d(logTag, "检查当前广告 " + codePosition + " 缓存引用计数：" + loadCount + (loadCount > 1 ? ", 判断引用计数大于1，需要展示后预填充" : ""));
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
        if (data != null) {
            AdLogger.d(logTag, "开始执行缓存比价逻辑");
            //执行缓存比价逻辑
            CacheManager.getInstance().compareCachePrice(data);
        }
    }

    /**
     * A 'meteor' parent slot whose bidPrice is not -99 uses bidPrice; otherwise ecpmPrice2 is used
     * when non-null; otherwise the config's ecpm is left as it was. Source type and report id are
     * written in every case, and adConfig must already be assigned.
     */
    public AdConfig fillEcpmConfig() {
        if (getParentLoaderAbstract() != null && "meteor".equals(getParentLoaderAbstract().getSlotName()) && bidPrice != -99) {
            adConfig.setEcpm(bidPrice);
        } else if (ecpmPrice2 != null) {
            adConfig.setEcpm(ecpmPrice2);
        }
        adConfig.setSourceType(getSourceType(this));
        adConfig.setReportId(getStatsReporter().getReportId());
        return adConfig;
    }

    /**
     * releaseLoader runs on every call, but the child loader is destroyed only by the first call,
     * because destroyFlag flips once. Repeated or cyclic destroy calls therefore do not recurse
     * through the same loader again.
     */
    public void destroyLoader() {
        AdLogger.v(logTag, this + "positionId：" + adPositionName + "执行 destroy");
        releaseLoader();
        if (destroyFlag.compareAndSet(false, true)) {
            AbstractAdLoader2 loader = currentLoader;
            if (loader != null) {
                loader.destroyLoader();
            }
        }
    }

    /**
     * Computed once and cached in the static TAG_PREFIX. After setLegacyTagValue stores a
     * non-empty value, that value is returned instead.
     */
    public String buildTag() {
        if (TextUtils.isEmpty(TAG_PREFIX)) {
            TAG_PREFIX = String.format("%s:%s", AdContextProvider.getAppId(), AdKeyHelper.buildKey(application));
        }
        return TAG_PREFIX;
    }

    /**
     * removeAllCallbacks runs first, then checkDelayed is posted to mainHandler to run after
     * delayMillis.
     */
    public void scheduleDelayedCheck() {
        removeAllCallbacks();
        mainHandler.postDelayed(this::checkDelayed, delayMillis);
    }

    /**
     * Stores into ecpmPrice2, the value fillEcpmConfig uses. A null price is stored but not
     * reported.
     */
    public void setEcpmPrice(Double ecpmPrice) {
        this.ecpmPrice2 = ecpmPrice;
        // 如果上报对象存在，立即更新相关信息
        if (adReporter != null && ecpmPrice != null) {
            adReporter.reportEcpm(ecpmPrice);
            adReporter.reportBidPrice(ecpmPrice);
        }
    }

    /**
     * data must be non-null. The reason code comes from the first true predicate in the order
     * shown, with '1' when none holds. fallbackAdData is the same object as data once assigned, so
     * every test looks at one session.
     */
    public void reportLoadResult(AdSessionInfo data, String requestKey) {
        this.fallbackAdData = data;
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

    /**
     * Sets flag 2, which isRequestValid reads, then hands the loader to its AdItem when that item
     * implements AdRequestListener.
     */
    public void requestLoad() {
        addStatusFlag(2);
        legacyFlag = true;
        AdItem configItem = getAdItem(this);
        if (configItem instanceof AdRequestListener) {
            ((AdRequestListener) configItem).onRequest(this);
        }
    }

    /**
     * Load state becomes 1 whether the loader is marked destroyed or not.
     */
    public void setDestroyed(boolean destroyed) {
        this.isDestroyed = destroyed;
        updateLoadState(1);
    }

    /**
     * Writes only while bidPrice still holds -99, so the first value passed sticks and later calls
     * are ignored.
     */
    public void initBidPrice(double bidPrice) {
        if (this.bidPrice == -99) {
            this.bidPrice = bidPrice;
        }
    }


    public Application appContext;

    public int timeoutSeconds = 30;

    public boolean hasShown;

    public int loadIndex;

    public boolean isSecondaryBid;

    public AdItem parentListener;

    public boolean preloadFlag;

    public String sourceId;

    public boolean isReady;

    public boolean loadDone;

    public final boolean isFullScreen;

    public boolean rewardPending;

    public final String sourceTag;

    /**
     * Weak reference that toEntry replaces, releaseDialog clears, and getListener reads when
     * callback is null.
     */
    public WeakReference<AdDispatchListener> callbackRef;

    public long loadStartTime;

    public int bidStatus;

    public long cacheTimestamp;

    /**
     * Null when the loader has no parent session. reportAdRequest adds the loss report only when
     * it is set.
     */
    @Nullable
    public AdSessionInfo parentSession;
    public AdSessionInfo adSession;

    public boolean cacheStyleFixed;

    /**
     * Throws NullPointerException when the resolved source type, declared or inferred, is OTHER. A
     * loader subclass must therefore yield a real source type.
     */
    public final void checkAdSourceType() {
        AdSourceType type = getDeclaredAdSourceType();
        if ((type == null ? AdSourceTypeResolver.resolveAdSourceType(this) : type) == AdSourceType.OTHER) {
            AdLogger.warn(logTag, "需重写 getAdSourceType() 方法");
            throw new NullPointerException("需重写 getAdSourceType() 方法");
        }
    }

    /**
     * Runs at most once per loader: expired loaders and repeat calls return at once. Setting
     * isFinished stops a pending checkDelayed from calling back in. Splash loaders with a valid
     * request update status flags and, unless a delay is configured, start onPreload before the
     * parent AdItem hears of the failure.
     */
    public void notifyLoadFailed() {
        if (isExpired || loadDone) return;
        loadDone = true;
        isFinished = true;

        if (isRequestValid() && isSplashAd()) {
            addStatusFlag(16);
            clearStatusFlag(32);
            legacyFlag = true;
            if (!isDelayedLoad()) {
                onPreload();
            }
        }

        removeAllCallbacks();
        if (parentListener != null) {
            AdLogger.error(logTag, "回调分层加载失败：parentOnAdFailed", isRewardGiven);
            parentListener.onParentFailed(this);
        }
    }

    /**
     * Walks the currentLoader chain and returns the first ready loader, or null when none is
     * ready. Recursion depth equals the chain length.
     */
    public final AbstractAdLoader2 getOwnerLoader() {
        if (isReady) return this;
        return currentLoader != null ? currentLoader.getOwnerLoader() : null;
    }

    // 用当前广告位自身配置中的 adStyle 修正缓存广告的样式
    public final void correctCachedAdStyle() {
        // Only a style above 0 replaces adStyle, and the first adConfig entry wins over the first
        // bid config. Example: empty adConfig with bid config style 3 gives adStyle 3; style 0 or
        // a missing config leaves adStyle unchanged.
        AdSessionInfo session = getAdData();
        int style = -1;
        String positionId;
        if (session != null) {
            positionId = session.getPositionId();
            PositionConfigBean config = PositionConfigStore.getConfig(positionId);
            if (config != null) {
                if (config.getAdConfig() != null && config.getAdConfig().size() > 0) {
                    style = config.getAdConfig().get(0).getAdStyle();
                } else if (config.getBidConfigs() != null && config.getBidConfigs().size() > 0) {
                    style = config.getBidConfigs().get(0).getAdStyle();
                }
            }
        } else {
            positionId = "";
        }
        if (style > 0) {
            AdLogger.info(logTag, "修正缓存广告 positionId：" + codePosition
                    + "，广告位Id: " + adSlotId + ", adStyle：" + adStyle
                    + ", 为当前广告位自己的配置, 广告位Id: " + positionId
                    + ", adStyle: " + style);
            adReporter.setAdStyle(String.valueOf(style));
            adStyle = style;
        }
    }

    /**
     * buildReportExtras is merged after videoState, so its keys would win a clash; videoState is
     * not one of them.
     */
    public final void reportVideoState(String videoState) {
        if (getParentLoaderAbstract() == null) return;
        try {
            Map<String, Object> extras = new HashMap<>();
            extras.put("videoState", videoState);
            if (buildReportExtras() != null) {
                extras.putAll(buildReportExtras());
            }
            AdReportManager.getInstance(appContext).reportVideoEvent(adSlotId, getParentLoaderAbstract().getSourceName(), codePosition, adStyle, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyPositionConfig(PositionConfigBean config) {
        AdReportHelper.reportConfig(adReporter, config);
        adReporter.setConfigFromCache(config.isConfigFromCache());
        adReporter.setAlgStrategy(config.isAlgStrategy());
        adReporter.setPredictEcpmMap(config.getPredictEcpmMap());
        adReporter.setPredictId(config.getPredictId());
        adReporter.setAutoStrategyType(config.getAutoStrategyType());
    }

    /**
     * Logs the win with or without a second-price loader, then applies the win through
     * onBidResult. The parent loaders of this loader and of secondary must be non-null.
     */
    public void applyBidWin(AbstractAdLoader2 secondary) {
        if (secondary != null) {
            AdLogger.info(logTag, "平台：" + getParentLoaderAbstract().getSourceName()
                    + "，代码位：" + codePosition
                    + " 竞价成功，ecpm：" + getEcpmValue()
                    + "，二价的代码位平台：" + secondary.getParentLoaderAbstract().getSourceName()
                    + "，二价的代码位：" + secondary.getCodePosition()
                    + "，ecpm：" + secondary.getEcpmValue()
            );
        } else {
            AdLogger.info(logTag, "平台：" + getParentLoaderAbstract().getSourceName()
                    + "，代码位：" + codePosition
                    + " 竞价成功，ecpm：" + getEcpmValue()
                    + "，无二价的代码位"
            );
        }
        onBidResult(true, secondary);
    }

    /**
     * isBidding is set before the guard, so even a skipped report leaves the loader marked as
     * bidding. parseSlotCode splits reason into the second price and a loss reason: '350-timeout'
     * gives 350 and 'timeout'.
     */
    public void reportBidLoss(AdSessionInfo winnerSession, String reason) {
        isBidding = true;
        if (winnerSession == null || getParentLoaderAbstract() == null) return;

        Pair<Integer, String> bidResult = parseSlotCode(reason);
        int secondPrice = bidResult.first;
        String lossReason = bidResult.second;

        AdReportTracker reporter = adReporter.getStatsReporter();
        fillReportTracker(reporter, winnerSession);

        int priority = getPriority();
        reporter.setBidStateCode(getBidStateCode());
        reporter.setPriority(priority);
        reporter.setReportTime(SystemClock.uptimeMillis());

        AdReportHelper.reportBidLoss(reporter, winnerSession.getSlotKey(), secondPrice, lossReason);
    }

    /**
     * After the request report, a parent session adds a loss report whose bid price and ecpm are
     * looked up by this loader's sourceId.
     */
    public void reportAdRequest(AdRequest req, String sourceId, String reason) {
        if (getParentLoaderAbstract() == null) return;
        try {
            AdReportManager.getInstance(appContext).reportRequest(
                    req, reason, sourceId, adStyle,
                    getExtraParams(), buildReportExtras()
            );
            if (parentSession != null) {
                AdReportTracker reporter = getStatsReporter();
                reporter.setBidPrice(parentSession.getBidPrice(this.sourceId));
                reporter.setEcpm(parentSession.getEcpm(this.sourceId));
                AdReportHelper.reportLoss(adReporter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns '1' when the session's source code matches sourceId or the bid check fails, else
     * '0'. A secondary bid shifts these to '3' and '2'. Example: secondary, bid passed and a
     * different source give '2'.
     */
    public final String getBidStateCode() {
        boolean bidFlag = isBidCheckPassed(this);
        boolean isSameSource = sourceId != null
                && getAdData() != null
                && getAdData().getAdConfig() != null
                && sourceId.equals(getAdData().getAdConfig().getSourceCode());

        boolean stateFlag = isSameSource || !bidFlag;

        if (stateFlag) {
            return isSecondaryBid ? "3" : "1";
        } else {
            return isSecondaryBid ? "2" : "0";
        }
    }

    /**
     * Returns this loader when it is ready, or when it is a splash loader with a valid request and
     * a live cache that isAdReady reports not ready. Otherwise the search continues down
     * currentLoader and ends in null.
     */
    public AbstractAdLoader2 getAvailableLoader() {
        if (isReady) return this;
        if (isRequestValid() && isSplashAd() && isCacheValid() && !isAdReady()) {
            return this;
        }
        return currentLoader != null ? currentLoader.getAvailableLoader() : null;
    }

    /**
     * Detaches the parent of the first non-null chain head, preferring head[0] over head[1], then
     * returns the first ready loader from getOwnerLoader.
     */
    public AbstractAdLoader2 getLoaderChainTail() {
        AbstractAdLoader2[] head = AdLoaderHelper.getLoaderChain(this);
        if (head != null) {
            AbstractAdLoader2 loader = head[0] == null ? head[1] : head[0];
            if (loader != null) {
                loader.setParentLoader(null);
            }
        }
        return getOwnerLoader();
    }

    /**
     * The same item becomes parent listener, config holder and adItem. adSlot must be set before a
     * non-null item arrives, because the log tag reads its source name.
     */
    public void setParentListener(AdItem item) {
        parentListener = item;
        adConfigHolder = adItem = item;
        if (item != null) {
            item.hasParent = true;
            logTag = item.sourceName + "_" + adSlot.getSourceName();
        }
    }

    /**
     * 'a#b' gives ['a','b'] and 'a#b#c' keeps all three parts. 'a#' and '#' split into fewer than
     * two parts and give [posId, ''], as does text without '#'.
     */
    public String[] splitPositionId(String posId) {
        if (TextUtils.isEmpty(posId) || !posId.contains("#")) {
            return new String[]{posId, ""};
        }
        String[] parts = posId.split("#");
        return parts.length > 1 ? parts : new String[]{posId, ""};
    }

    /**
     * Does nothing without a feed config or a container. The view comes from the config's own
     * factory when it yields one, else from NativeAdFactory. Without an activity, the Application
     * serves as the context.
     */
    public void showAdInContainer(Activity activity, boolean isPreviewMode) {
        if (feedAdConfig == null) return;

        ContextWrapper context = activity != null ? activity : appContext;
        ViewGroup container = feedAdConfig.getContainer();

        // 容器为空，不继续加载和展示
        if (container != null) {
            // 先创建自渲染view
            BannerAdView bannerView = null;
            if (feedAdConfig.getNativeFactory() != null) {
                bannerView = feedAdConfig.getNativeFactory().createView(adStyle, context, container, adListenerHolder);
            }
            if (bannerView == null) {
                bannerView = NativeAdFactory.createView(adStyle, context, container, adListenerHolder);
            }

            if (bannerView instanceof NativeAdPresenter) {
                ((NativeAdPresenter) bannerView).setAdStyle(adStyle);
                ((NativeAdPresenter) bannerView).setFullScreen(isFullScreen);
            }

            BannerAdView adView = wrapAdView(bannerView);

            // 展示区域
            adView.setShowCloseButton(false);
            adView.setExtraInfo(isFromCache());
            adView.setPositionId(feedAdConfig.getSlotPosition());

            int adWidth = container.getWidth();
            View addedNativeAdWithLogoView = adView.getAdView();
            View view = adView.getBannerContainer();
            // Width is pinned only once the container has been laid out; a zero width leaves the
            // bounds to layout.
            if (adWidth > 0) {
                addedNativeAdWithLogoView.setLeft(0);
                addedNativeAdWithLogoView.setRight(adWidth);
                view.setLeft(0);
                view.setRight(adWidth);
            }
            // A view that still has a parent is detached first, because ViewGroup.addView rejects
            // a child that already has one.
            if (addedNativeAdWithLogoView.getParent() != null) {
                AdLogger.debug(logTag, addedNativeAdWithLogoView + "：该布局已经有一个父布局");
                if (addedNativeAdWithLogoView.getParent() instanceof ViewGroup) {
                    AdLogger.debug(logTag, addedNativeAdWithLogoView + "：手动从父布局移除");
                    ((ViewGroup) addedNativeAdWithLogoView.getParent()).removeView(addedNativeAdWithLogoView);
                }
            }

            // Outside preview mode the view is added before attachView; in preview mode it is
            // added only after attachView has run.
            if (!isPreviewMode) {
                AdLogger.info("devlog", "addView adContainer");
                container.addView(addedNativeAdWithLogoView);
            }
            if (adView instanceof NativeAdPresenter) {
                // 设置额外上报信息
                AdLogger.info(logTag, "渲染前设置额外信息");
                ((NativeAdPresenter) adView).setExtraData(getExtraParams());
            }

            adView.setNativeData(adListenerHolder);
            adView.setPositionId(feedAdConfig.getSlotPosition());
            adView.getAdView().setClickable(true);

            // refreshAdState, which sets adShown, is the callback given to ViewUtils.attachView.
            ViewUtils.attachView(container, addedNativeAdWithLogoView, this::refreshAdState);
            if (isPreviewMode) {
                AdLogger.info("devlog", "addView adContainer : " + addedNativeAdWithLogoView);
                container.addView(addedNativeAdWithLogoView);
            }
        }
    }

    public AdItem adItem;
    public AdSessionInfo sessionInfo;
    public boolean legacyTracker;
    public NonceController nonceController;
    @Nullable
    public AdSessionInfo parentSessionInfo;
    public String cachedTag;
    public Double biddingEcpm;
    public int statusCode;
    public volatile boolean loadingDone;
    public AdRequest.Options requestOptions;
    public boolean rewardGiven;
    public long expireTime;
    public boolean adEnded;
    public int adCount;
    public boolean loadRequested;
    public volatile int bidCount = 0;
    public int loadRound = 0;
    public int bidPriceRank = -1;
    public double bidEcpm;
    public boolean preloaded;
    public boolean adShown;
    public AbstractAdLoader abstractLoader;
    public FeedAdConfig feedConfig;
    public String slotName;
    public boolean bidWinApplied;
    public int adStatus;
    public final int adTypeCode;
    public boolean clicked;
    public final String adPositionId;
    public long showTime;
    public Double maxPrice;
    public String adSessionId;
    public int sourceIndex;
    public AdReportTracker reportTracker;
    public AdResultInfo adInfo;

    public double getEcpmOrDefault() {
        // 类型5和类型2取竞价价格, 其余取底价
        if (adTypeCode == 5 || adTypeCode == 2) {
            // Example: adTypeCode 5 with biddingEcpm null gives 0.0, and adTypeCode 1 with
            // floorEcpm 4.2 gives 4.2.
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
        // Reports only after a win was applied, and only for type 5 or type 2 loaders. The shown
        // onBidResult stores win into bidWinApplied before calling here, so a loss arrives with
        // bidWinApplied false and nothing is reported. The 0.0 price and -1.0 bid price apply only
        // when bidSuccess is false on a loader whose earlier win still stands.
        if (bidWinApplied) {
            if (isTypeFive() || isTypeTwo()) {
                long now = System.currentTimeMillis();
                double reportPrice = bidSuccess ? getEcpmOrDefault() : 0.0;
                double bidPrice = bidSuccess ? getEcpmOrDefault() : -1.0;
                // Without a parent loader, the slot name is 'EMPTY'.
                String slotName = getParentLoaderAbstract() != null ? getParentLoaderAbstract().getSlotName() : "EMPTY";
                AdSdkAdapter.AdInfo adInfo = AdSdkAdapter.buildAdInfo(reportTracker.getAdId(), reportTracker.getAdType(), reportTracker.getSlotKey(), reportPrice, slotName);
                if (AdLogger.isLogEnabled()) {
                    AdLogger.logDebug(logTag, "Bidding代码位[" + getCodePosition() + "]加载" + (bidSuccess ? "成功" : "失败") + "，补充自动策略埋点：" + JSON.toJSONString(adInfo));
                }
                adInfo.bidPrice = bidPrice;
                AdSessionInfo.Tracker tracker = new AdSessionInfo.Tracker(getSessionInfo());
                tracker.report(adInfo);
                reportAdDetail(adInfo, null);
                long elapsed = System.currentTimeMillis() - now;
                AdLogger.logDebug(logTag, "fixBidAutoStatistics 方法耗时：" + elapsed + "ms");
            }
        }
    }

    /**
     * Copies the ad info into reportTracker, using sourceTag when non-empty and sourceName
     * otherwise. Strategy and price fields are written only when present.
     */
    public void reportAdDetail(AdSdkAdapter.AdInfo adInfo, @Nullable AdStrategy.PriceInfo callback) {
        // 上报广告详情
        reportTracker.setAdSource(!TextUtils.isEmpty(adInfo.sourceTag) ? adInfo.sourceTag : adInfo.sourceName);
        reportTracker.setAdType(adInfo.adType);
        reportTracker.setBidPrice(adInfo.bidPrice);
        reportTracker.setAdPosition(adInfo.adPosType);
        reportTracker.setSlotName(adInfo.adSlot);

        // A positive existing bid count is kept; zero or negative becomes 2.
        if (reportTracker.getBidCount() > 0) {
            reportTracker.setBidCount(reportTracker.getBidCount());
        } else {
            reportTracker.setBidCount(2);
        }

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
        // Dismiss errors are swallowed so the rest of the release still runs. callbackRef must be
        // non-null here.
        try {
            if (interactionDialog != null) {
                AdLogger.logError(logTag, "positionId：" + positionId + "开始关闭插屏自渲染弹窗");
                interactionDialog.dismiss();
            }
        } catch (Exception e) {
        }
        context = null;
        if (dispatchListener instanceof VideoAdEventForwarder) {
            ((VideoAdEventForwarder) dispatchListener).callback = null;
        }
        callbackRef.clear();
        if (listenerHolder != null) {
            listenerHolder.setListener(null);
        }
        feedConfig = null;
        // releaseAll runs last, after every reference above has been dropped.
        releaseAll();
    }

    /**
     * These static accessors read or write loader fields directly for callers holding a loader
     * reference.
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
     * Returns the value it stored.
     */
    public static boolean setAdShown(AbstractAdLoader2 loader, boolean shown) {
        loader.adShown = shown;
        return shown;
    }

    private void resetLoaderState() {
        listenerHolder.resetState();
    }

    public static AdItem getAdItem(AbstractAdLoader2 loader) {
        return loader.adItem;
    }

    /**
     * Runs releaseAll, which in the base class only removes callbacks.
     */
    public static void resetState(AbstractAdLoader2 loader) {
        loader.releaseAll();
    }

    /**
     * Reads isBidding, which reportBidLoss sets.
     */
    public static boolean isBidCheckPassed(AbstractAdLoader2 loader) {
        return loader.isBidding;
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

    public boolean checkStatusFlag16() {
        return hasStatusFlag(16);
    }

    /**
     * False only when bidEcpm is exactly -99.0.
     */
    public boolean isReadyToShow() {
        if (!isBidAvailable()) {
            return false;
        }
        return true;
    }

    public void showAd(Activity activity, int action) {
        this.showAd(activity, action, false);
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
        return adInfo != null && adInfo.dialogShown;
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

    /**
     * Same truncated value as getBidEcpm.
     */
    public int getEcpmValue() {
        return getBidEcpm();
    }

    public int getPriority() {
        return priority;
    }
    public LoadParams loadParams;
    public int weight;
    public AbstractAdLoader2 previousLoader;
    public boolean hasRewarded;
    public int failCount = 0;
    public int level;
    public int positionType;
    public String extraInfo;
    /**
     * Marks a fallback-pool loader in preloadBeforeShow. In fillReportTracker it gives status 4
     * when the loader is not ready.
     */
    public boolean isTimeout;

    /**
     * The constructor compares the position type with this value, and isSplashAd compares adType
     * with it.
     */
    public static final int AD_TYPE_SPLASH = 1;

    /**
     * Subclasses supply the price. getBidEcpm, getEcpmText, the reward params and the share
     * threshold check in preloadBeforeShow all read it.
     */
    public abstract double getEcpm();

    public abstract String getRequestId();

    public abstract Map<String, Object> getExtraParams();

    public abstract void showAd(Activity activity, int action, boolean isPreload);

    /**
     * The inherited parent must be an AbstractAdLoader2 for this cast to succeed.
     */
    @Override
    public AbstractAdLoader2 getParentLoader() {
        return (AbstractAdLoader2) parentLoader;
    }

    @Override
    public AbstractAdLoader2 getNextLoader() {
        return (AbstractAdLoader2) nextLoader;
    }

    /**
     * The code position that the loader's layer, cache and material records are keyed by.
     */
    public String getSlotId() {
        return sceneAdId;
    }

    public int getAdType() {
        return adType;
    }

    public boolean isSplashAd() {
        return adType == AD_TYPE_SPLASH;
    }

    /**
     * The int cast truncates toward zero: 12.9 gives 12, -0.7 gives 0, and NaN gives 0.
     */
    public int getBidEcpm() {
        return (int) getEcpm();
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public AdSessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public AdItem getAdConfigHolder() {
        return adConfigHolder;
    }

    /**
     * Reads the inherited isLoaded flag, which AdEventHandler clears on a show failure or show
     * error.
     */
    public boolean isAdLoaded() {
        return isLoaded.get();
    }

    public boolean isAdCached() {
        return isCached;
    }

    public boolean isAdExpired() {
        return isExpired;
    }

    public boolean isReady() {
        return isReady;
    }

    public int getLoadIndex() {
        return loadIndex;
    }

    public void insertFirstAdLoader(AdStrategy.StrategyItem item, Object extra) {
        strategyItem = item;
    }

    /**
     * A cached ad counts once for each session that took it out of a pool.
     */
    public int getCacheSize() {
        return loadCount;
    }

    public String getEcpmText() {
        return String.valueOf(getEcpm());
    }

    public String getSdkVersionName() {
        // Reads versionName of the package named by AdContextProvider's context. The lookup runs
        // twice per call, and a failure gives an empty string.
        return packageInfo() == null ? "" : packageInfo().versionName;
    }

    public long getSdkVersionCode() {
        return packageInfo() == null ? 0 : packageInfo().getLongVersionCode();
    }

    private PackageInfo packageInfo() {
        // Any exception, whether from a missing package or a null context, becomes a null result.
        try {
            Context app = AdContextProvider.getContext();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A subclass may name its type; null leaves it to the resolver.
     */
    public AdSourceType getDeclaredAdSourceType() {
        return null;
    }

    public void resetVideoState() {
        videoStarted = false;
    }

    public String getUserId() {
        return AdContextProvider.getUserId();
    }

    public boolean isShareEnabled() {
        return positionConfigItem != null && positionConfigItem.isOpenShare();
    }

    public boolean isPreloadAllowed() {
        return cacheEnabled;
    }

    public boolean isFromCache() {
        // poolType starts at -1, so a loader counts as cached only after a pool type of 0 or more
        // is assigned.
        return poolType >= 0;
    }

    public boolean isHighPrice() {
        return poolType == CacheFactory.POOL_HIGH_PRICE;
    }

    public boolean isShared() {
        return poolType == CacheFactory.POOL_SHARED;
    }

    public boolean isFallback() {
        return poolType == CacheFactory.POOL_FALLBACK;
    }

    /**
     * The delayed check: a loader still loading when the delay ends is handled as failed.
     */
    public void checkDelayed() {
        // notifyLoadFailed sets isFinished, so a second expiry of the delay does nothing.
        if (!isFinished) {
            notifyLoadFailed();
        }
    }

    public void updateLoadState(int state) {
        loadState = state;
    }

    public boolean isRequestValid() {
        return hasStatusFlag(2);
    }

    public boolean isDelayedLoad() {
        return delayMillis > 0;
    }

    public void onBidResult(boolean win, AbstractAdLoader2 secondary) {
        // Base behaviour stores the result and runs the auto-strategy report. A subclass that
        // overrides this decides whether that report still happens.
        bidWinApplied = win;
        reportBidAutoStatistics(win);
    }

    public boolean isCacheValid() {
        // Both conditions are needed: an expired ad is invalid even while loaded, and a show
        // failure clears isLoaded.
        return !isExpired && isLoaded.get();
    }

    public BannerAdView wrapAdView(BannerAdView view) {
        return view;
    }

    public AdRender applyRender(AdRender render) {
        return render;
    }

    public void refreshAdState() {
        adShown = true;
    }

    public void releaseAll() {
        // releaseDialog calls this last; the base version only removes pending callbacks.
        removeAllCallbacks();
    }

    public void setLegacyTagValue(String tag) {
        TAG_PREFIX = tag;
    }

    public boolean isBidAvailable() {
        return !isInvalidPrice();
    }

    public String getAdDescription(boolean withEcpm) {
        return getCodePosition() + (withEcpm ? "@" + getEcpmText() : "");
    }

    /**
     * Closing a shown ad ends in releaseDialog, which drops the dialog and the listeners.
     */
    @Override
    public void reset() {
        releaseDialog();
    }

    public static boolean hasShowLimit(AbstractAdLoader2 loader) {
        // A show limit exists only with a position config whose max show count is positive.
        return loader.positionConfigItem != null && loader.positionConfigItem.getMaxShowCount() > 0;
    }

    public static String getShowCountKey(AbstractAdLoader2 loader) {
        // Without a position config, the code position is the key for counting shows.
        return loader.positionConfigItem == null ? loader.getCodePosition() : loader.positionConfigItem.getRecordShowCountKey();
    }

    public static LoadParams getLoadParams(AbstractAdLoader2 loader) {
        return loader.loadParams;
    }

    /**
     * An inner class, so each event reaches the owning loader's callback, adReporter, position ids
     * and counters.
     */
    public class AdEventHandler extends AbstractAdLoader.AdEventHandler {

        public AdEventHandler(AdDispatchListener listener) {
            super(listener);
        }

        @Override
        public void onAdShowed() {
            // The log line runs before the hasShown guard, so duplicate show events are logged but
            // their counting and reporting run once.
            AdLogger.log(logTag, getParentLoaderAbstract().getSourceName()
                    + "广告位：" + adPosition + "，代码位：" + codePosition + " onAdShowed, "
                    + SystemClock.uptimeMillis() + ", ecpm=" + getEcpm());

            if (hasShown) {
                return;
            }

            // getAdData must be non-null when a show event arrives.
            getAdData().setRequestId(adReporter.getRequestId());

            // recordShow runs before the daily and total counts are copied into adReporter.
            ShowCountManager.getInstance().recordShow(AbstractAdLoader2.this);
            adReporter.setDailyShowCount(ShowCountManager.getInstance().getDailyShowCount(positionType));
            adReporter.setTotalShowCount(ShowCountManager.getInstance().getTotalShowCount(positionType));

            ShowEventNotifier.notifyShown(AbstractAdLoader2.this);

            AdServeRecorder.getInstance().addAdServeTimes(getSlotId(), getAdType());

            ServerCountTracker.getInstance().incrementServerCount(AbstractAdLoader2.this);

            if (hasShowLimit(AbstractAdLoader2.this)) {
                ShowCountManager.getInstance().addShowCount(getShowCountKey(AbstractAdLoader2.this));
            } else {
                AdLogger.log("ygsdk_RECORD_AD_SHOW_COUNT",
                        "人群ID-物理位/虚拟位ID-代码位：" + getShowCountKey(AbstractAdLoader2.this));
                AdLogger.log("ygsdk_RECORD_AD_SHOW_COUNT",
                        "此代码位不限制请求次数，不记录次数");
            }

            // Show time is set before the trigger and the listener run, so both find it in
            // adReporter.
            adReporter.setShowTime(SystemClock.uptimeMillis());

            ShowTrigger.getInstance().trigger(getLoadParams(AbstractAdLoader2.this), adReporter);

            if (getListener() != null) {
                getListener().onAdShowed();
            }

            // Video state is reported only for video ads; the show result is reported either way.
            if (isVideoAd()) {
                reportVideoState("开始播放");
            }
            reportToManager(adRequest, positionId, sceneAdId);
            // Set last, after all reporting. An exception thrown earlier leaves it false, so a
            // later show event repeats the work.
            hasShown = true;
        }

        @Override
        public void onAdShowFailed() {
            AdLogger.log(logTag, getParentLoaderAbstract().getSourceName()
                    + "广告位：" + adPosition + "，代码位：" + codePosition + " onAdShowFailed");

            // Clearing isLoaded makes isCacheValid false. toEntry then rejects this loader unless
            // it is marked cached.
            isLoaded.set(false);
            if (getListener() != null) {
                getListener().onAdShowFailed();
            }
        }

        @Override
        public void onAdClicked() {
            AdLogger.log(logTag, getParentLoaderAbstract().getSourceName()
                    + "广告位：" + adPosition + "，代码位：" + codePosition + " onAdClicked");
            if (getListener() != null) {
                getListener().onAdClicked();
            }

            ClickCountTracker.recordClick(AdContextProvider.getContext());

            // Mark the promoted app as installed when its package is already present
            String packageName = adReporter.getPackageName();
            // The installed flag is set before ClickEvent.fromReport reads adReporter.
            if (!TextUtils.isEmpty(packageName) && AppUtils.isAppInstalled(packageName)) {
                adReporter.setAppInstalled(true);
            }
            reportToManager(adRequest, positionId, sceneAdId);
            ClickEventReporter.getInstance().report(unnamed.ClickEvent.fromReport(adReporter));
        }

        public final void addIfNotEmpty(List<String> list, String str) {
            if (TextUtils.isEmpty(str)) {
                return;
            }
            list.add(str);
        }

        @Override
        public void onVideoFinish() {
            AdLogger.log(logTag, getParentLoaderAbstract().getSourceName()
                    + "广告位：" + adPosition + "，代码位：" + codePosition + " onVideoFinish");
            if (getListener() != null) {
                getListener().onVideoFinish();
            }
            // Video state goes out only for video ads; the listener is told either way.
            if (isVideoAd()) {
                reportVideoState("播放完成");
            }
        }

        // Prefers the directly assigned callback, else the loader's referenced listener
        @Nullable
        public final AdDispatchListener getListener() {
            AdDispatchListener listener = callback;
            return listener == null
                    ? (AdDispatchListener) getCallbackRef(AbstractAdLoader2.this).get() : listener;
        }

        @Override
        public void onRewardFinish() {
            AdLogger.log(logTag, getParentLoaderAbstract().getSourceName()
                    + "广告位：" + adPosition + "，代码位：" + codePosition + " onRewardFinish");
            if (getListener() != null) {
                getListener().onRewardFinish();
            }
            if (isVideoAd()) {
                reportVideoState("发放奖励");
            }
        }

        @Override
        public void onAdShowError(AdError adError) {
            AdLogger.log(logTag, getParentLoaderAbstract().getSourceName()
                    + "广告位：" + adPosition + "，代码位：" + codePosition + " onAdShowFailed"
                    + "，errorInfo：" + adError.toString());

            isLoaded.set(false);
            if (getListener() == null) {
                return;
            }
            // Only a listener implementing AdErrorListener receives the error details.
            if (getListener() instanceof AdErrorListener) {
                ((AdErrorListener) getListener()).onAdShowError(adError);
            }
        }

        @Override
        public void onStimulateFail(AdError adError) {
            AdLogger.log(logTag, getParentLoaderAbstract().getSourceName()
                    + "广告位：" + adPosition + "，代码位：" + codePosition + " onStimulateFail "
                    + (adError != null ? adError.toString() : "null"));
            // Records the reward failure and deactivates the session before forwarding. Only a
            // listener implementing AdErrorListener hears about it.
            RewardFailRecorder.recordFailure(adReporter, adError);
            getAdData().setActive(false);
            if (!(getListener() instanceof AdErrorListener)) {
                return;
            }
            ((AdErrorListener) getListener()).onStimulateFail(adError);
        }

        /**
         * 匹配关键词，返回 Pair<是否匹配, 匹配到的关键词>
         */
        @NonNull
        public final Pair<Boolean, String> matchKeyword() {
            // Keywords are tried in config order, each against every non-empty device field, so
            // the earliest keyword found in any field wins. Example: keywords ['AB','yz'] with
            // model 'AB-100' and brand 'xyz' give (true, 'AB'), while ['yz','AB'] give (true,
            // 'yz'). No keywords, or no device fields, give (false, '').
            String[] keywords = SdkConfig.getInstance().getKeywords();
            if (keywords == null || keywords.length == 0) {
                return new Pair<>(Boolean.FALSE, "");
            }

            String model = adReporter.getModel();
            String brand = adReporter.getBrand();
            String osVersion = adReporter.getOsVersion();
            String imei = adReporter.getImei();
            String mac = adReporter.getMac();
            String oaid = adReporter.getOaid();

            // Null or empty device values are skipped so they cannot take part in matching.
            List<String> deviceInfo = new ArrayList<>();
            addIfNotEmpty(deviceInfo, model);
            addIfNotEmpty(deviceInfo, brand);
            addIfNotEmpty(deviceInfo, osVersion);
            addIfNotEmpty(deviceInfo, imei);
            addIfNotEmpty(deviceInfo, mac);
            addIfNotEmpty(deviceInfo, oaid);

            // 取第一个出现在任一设备信息中的关键词
            String matchedKeyword = "";
            if (!deviceInfo.isEmpty()) {
                for (String k : keywords) {
                    for (String device : deviceInfo) {
                        if (device.contains(k)) {
                            matchedKeyword = k;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(matchedKeyword)) {
                        break;
                    }
                }
            }

            // An empty keyword matches every field but leaves matchedKeyword empty, so it never counts
            // as a match and the search moves on.
            return new Pair<>(!TextUtils.isEmpty(matchedKeyword), matchedKeyword);
        }

        public void setCallback(AdDispatchListener callback) {
            this.callback = callback;
        }
    }
}
