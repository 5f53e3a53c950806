package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import androidx.annotation.Nullable;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import com.talratra.guang.adcore.global.AdSourceType;
import com.talratra.guang.pack.view.NativeInteractionDialog;
import com.talratra.guang.pack.view.NativeInteractionView2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class AbstractAdLoader2 extends LifeCycleLoader
{

    public static volatile String TAG_PREFIX = "";
    public NativeInteractionDialog interactionDialog;
    public AdItem adConfigHolder;
    // 外部传入的广告数据
    public AdSessionInfo adData;
    public boolean isBidding;
    public String adId;
    public AdRequest adRequest;
    @Nullable
    public AdSessionInfo fallbackAdData;
    public AdListenerHolder<?> adListenerHolder;
    public String sessionId;
    public int adIndex;
    public Double ecpmPrice;
    public int retryCount;
    public int loadCount;
    public boolean isExpired;
    public boolean isCached;
    public boolean hasLoaded;
    public boolean hasReported;
    public boolean hasReceiveAdListener;
    public String logTag = "ygsdk";
    public int maxCacheTime;
    public Application application;
    public Context context;
    public AbstractAdLoader adSlot;
    public WeakReference<AdDispatchListener> splitPositionId;
    public AdDispatchListener callback;
    public FeedAdConfig feedAdConfig;
    public String sceneAdId;
    public String lastPositionId;
    public int requestIndex;
    public int maxRetries;
    public int totalCountdownTime;
    public String positionId;
    public int adPosType;
    public boolean videoStarted;
    public PositionConfigBean.PositionConfigItem positionConfigItem;
    public Double floorEcpm;
    public String adSourceName;
    public AdReportTracker adReportTracker;
    public final int loaderSerial;
    public FullScreenVideoAdLoader2_ fullScreenAdLoader;
    public final AtomicBoolean isLoadFinished;

    /**
     * 标记本加载器为本次请求的最高价/竟胜代码位
     */
    public void markHighestEcpm()
    {
        // Sets isCached, which toEntry accepts in place of a finished load.
        isCached = true;
        AdLog.i(logTag, "标记代码位[" + getCodePosition()
                + "]为本次请求的最高价/竟胜代码位，Ecpm：" + getEcpmText());
    }

    /**
     * 构造上报上层扩展使用的字典
     *
     * @return Map 扩展字典
     */
    public Map<String, Object> buildReportExtras()
    {
        Map<String, Object> extras = new HashMap<>();
        //sdk版本
        extras.put("ad_sdk_version_name", getSdkVersionName());
        extras.put("ad_sdk_version_code", getSdkVersionCode());

        //广告加载器流水号
        extras.put("ad_loader_index_int", adIndex + 1);

        //ecpm
        // 优先使用ecpm，没有时使用底价
        if (this.ecpmPrice != null) {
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
        // A type supplied by the subclass takes precedence over the one inferred from the loader.
        AdSourceType resolved = getAdSourceType2();
        if (resolved != null)
        {
            return resolved;
        }
        return AdSourceResolver.resolve(this);
    }

    public final void resetStatus() {
        clearStatusFlags(1);
        setStatusFlags(2);
    }

    /**
     * Callbacks are detached only while isLoadFinished is false. A loader already handed over by
     * toEntry keeps its forwarder and listener.
     */
    public AbstractAdLoader2 releaseLoader() {
        context = null;
        if (!isLoadFinished.get()) {
            if (adListenerHolder != null) {
                adListenerHolder.setCallback(null);
            }

            // The forwarder may still be held by the listener holder, so its inner listener is
            // cleared as well as the field.
            if (callback instanceof VideoAdEventForwarder) {
                ((VideoAdEventForwarder) callback).callback = null;
            }
            callback = null;
        }

        adConfigHolder = null;

        feedAdConfig = null;

        resetStatus();
        // Step "1" stays when there is no fallback data or none of the checks below match.
        // Otherwise the first true check in this order sets the step.
        getStatsReporter().setStep("1");
        AdSessionInfo adData1 = fallbackAdData;
        if (adData1 != null) {
            if (adData1.isSplitEnabled()) {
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

    public AbstractAdLoader2 toEntry(Context context, AdSessionInfo adData, FeedAdConfig feedAdConfig,
            String reqSessionId, AdEventListener listener) {
        AdLog.i(logTag, "AdLoader.toEntry, req_session_id " + reqSessionId + ", session_id " + sessionId);
        adReportTracker.setReqSessionId(reqSessionId);
        // A loader that is neither loaded nor cached is returned untouched apart from the request
        // session id, so context and adData stay as they were.
        if (!isAdLoaded() && !isAdCached()) {
            return this;
        }
        this.context = context;
        // Only the first toEntry call after a load wires the listener in; later calls only replace
        // feedAdConfig and adData.
        if (isLoadFinished.compareAndSet(false, true)) {
            AdDispatchListener current = callback;
            if (current != null && current instanceof VideoAdEventForwarder) {
                ((VideoAdEventForwarder) current).setListener(listener);
            } else {
                callback = new VideoAdEventForwarder(listener);
            }
            // The old weak reference is cleared before it is replaced, so nothing still holding it
            // reaches the previous listener.
            splitPositionId.clear();
            splitPositionId = new WeakReference<>(listener);
            AdListenerHolder<?> holder = adListenerHolder;
            if (holder != null) {
                holder.setCallback(callback);
            }
        }
        this.feedAdConfig = feedAdConfig;
        this.adData = adData;
        // The tracker's position id is updated only for an expired ad with ad data present.
        if (isAdExpired() && this.adData != null) {
            adReportTracker.setPosId(adData.getSlotIdStr());
        }
        return this;
    }

    /**
     * Splits a slot string into a numeric code and the text after the first inner dash. All
     * leading dashes are stripped and remembered as one minus sign, so "-12-abc" gives (-12,
     * "abc") and "--5" gives (-5, ""). A null or empty string, or a code part that does not parse
     * as an int, leaves the code at -500.
     */
    public final Pair<Integer, String> parseSlotCode(String slotIdStr) {
        int codeRank = -500;
        String expId = "";
        if (!TextUtils.isEmpty(slotIdStr)) {
            boolean isNegative = false;
            int i = slotIdStr.indexOf("-");
            if (i == 0) isNegative = true;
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
            try {
                codeRank = Integer.parseInt(codeStr);
            } catch (Exception e) {
            }
        }
        return new Pair<>(codeRank, expId);
    }

    public void reportLoadFailure(String slotIdStr) {
        // Reports at most once per loader, and never for an expired one.
        if (isExpired || hasReported) return;
        hasReported = true;
        if (fallbackAdData != null && getConfig() != null) {
            Pair<Integer, String> codeRankPair = parseSlotCode(slotIdStr);
            // This is -500 when the slot string has no numeric code.
            int errorCode = codeRankPair.first;
            String expId = codeRankPair.second;
            reportWithStats(adReportTracker);
            fallbackAdData.isRequested();
            int loadIdx = getLoadIndex();
            adReportTracker.setRequestId(getRequestId());
            adReportTracker.setLoadIndex(loadIdx);
            adReportTracker.setStartTime(SystemClock.uptimeMillis());
            // Loader id comes from the current ad data, with the fallback data used only when
            // there is none.
            AdSessionInfo adData1 = getAdData() != null ? getAdData() : fallbackAdData;
            AdReportHelper.reportLoad(adReportTracker, adData1.getAdLoaderId(), errorCode, expId);
        }
    }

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

        AdLog.i(logTag, "当前广告的 req_session_id： " + tracker.getReqSessionId());

        // The scene id is read before the position config is parsed and written back to the
        // tracker only when a config is found.
        String sceneId = tracker.getSceneId();
        final PositionConfigBean config = PositionConfigParser.parse(codePos);
        tracker.setPosKey(codePos);
        if (config != null) {
            tracker.setAdPosName(config.getAdPosName());
            tracker.setVAdPosId(config.getVAdPosId());
            tracker.setCpAdPosId(config.getCpAdPosId());
            tracker.setVadPosName(config.getVadPosName());
            tracker.setSceneId(sceneId);
            // Ready loaders: 0 when the scene ad id matches this slot, 2 when the last position id
            // is empty or differs, otherwise 1.
            if (isReady()) {
                int bidStatus = 1;
                if (this.sceneAdId.equals(codePos)) {
                    bidStatus = 0;
                } else if (TextUtils.isEmpty(this.lastPositionId) || !this.lastPositionId.equals(positionId)) {
                    bidStatus = 2;
                }
                tracker.setStatus(bidStatus);
            } else {
                // Not ready: expired gives 3 and timed out gives 4. With a last position id set, a
                // matching slot gives 0 and any other slot gives 1. Without one, the status is 0.
                if (isAdExpired()) {
                    tracker.setStatus(3);
                } else if (isTimedOut()) {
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
        // Video state is reset even when no position config was found.
        resetVideoState();
    }

    public void reportToManager(AdRequest sourceRequest, String positionId, String sceneAdId) {
        if (getConfig() == null) {
            return;
        }
        try {
            AdReportManager.getInstance(this.application).report(sourceRequest, sceneAdId, positionId, this.requestIndex, getExtraParams(), buildReportExtras());
            if (fallbackAdData != null) {
                int loadIdx = getLoadIndex();
                adReportTracker.setRequestId(getRequestId());
                adReportTracker.setLoadIndex(loadIdx);
                adReportTracker.setStartTime(SystemClock.uptimeMillis());
                AdSessionInfo adData1 = getAdData() != null ? getAdData() : fallbackAdData;
                // After a successful report the load is recorded with code 200 and an empty
                // experiment id.
                AdReportHelper.reportLoad(adReportTracker, adData1.getAdLoaderId(), 200, "");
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

    public void reportError() {
        if (getConfig() == null) {
            return;
        }
        AdReportHelper.reportFailure(adReportTracker, 200, "");
    }

    public void decrementLoadCount() {
        // Clamped so extra decrements never leave the count below zero.
        if (--loadCount < 0) {
            loadCount = 0;
        }
    }

    public void showInteractionDialog(Activity activity) {
        final NativeInteractionView2 interactionView = new NativeInteractionView2(application, requestIndex, feedAdConfig, adListenerHolder, new InteractionListener() {
            @Override
            public void onAdClosed() {
                // The dialog is dismissed before the close is forwarded, so the listener sees the
                // ad already gone.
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
                return applyRender(render);
            }


        };

        interactionView.setErrorClickRate(maxRetries);
        interactionView.setTotalCountdownTime(totalCountdownTime);
        interactionView.render();


        // The view is rendered even without an activity, but no dialog is created or shown in that
        // case.
        if (activity != null) {
            interactionDialog = new NativeInteractionDialog(activity);
            interactionDialog.setContentView(interactionView);
            interactionDialog.show();
        }
    }

    public String buildRewardVerifyParams(boolean rewardValid) {
        String requestUrl = "";
        RewardVerifier rewardVerifier = AdContextProvider.getInstance().getRewardVerifier();
        if (rewardVerifier != null) {
            Map<String, String> params = new HashMap<>();
            params.put("adSourceId", adSlot.getSourceId());
            params.put("sceneAdId", sceneAdId);
            params.put("positionId", positionId);
            params.put("ecpm", String.valueOf(getEcpm()));
            params.put("sessionId", adSourceName);
            requestUrl = rewardVerifier.buildVerifyParams(params);
            // A non-empty result from a custom verifier replaces the built-in JSON. An empty one
            // falls through to it.
            if (!TextUtils.isEmpty(requestUrl)) {
                AdLog.i("ygsdk_AD_LOAD", "使用外部自定义的激励验证参数：" + requestUrl);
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
        // If building the JSON fails, an empty string is returned.
        if (params != null) {
            requestUrl = params.toString();
        } else {
            requestUrl = "";
        }
        AdLog.i(logTag, "回传参数：" + requestUrl);
        return requestUrl;
    }

}
