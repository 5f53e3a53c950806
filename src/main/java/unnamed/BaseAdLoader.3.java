package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstract loader that holds one ad request's slot, position, pricing and report state, with
 * callbacks routed through AdEventHandler.
 */
public abstract class BaseAdLoader extends LifeCycleLoader {

    public AdItem adItem;
    public AdSessionInfo adData;
    public boolean loadSucceeded;
    /**
     * Volatile so a destroy flag written on one thread is seen by callbacks arriving on another.
     */
    public volatile boolean isDestroyed;
    public AdSdkRegistry.AdTimeoutController adTimeoutController;
    public BaseAdLoader currentLoader;
    public boolean isExpired;
    public boolean isFinished;
    public int adType;
    public boolean isShown;
    public String logTag = "ygsdk";
    public int adSourceIndex = 0;
    public int cacheIndex = -1;
    public boolean isBidding;
    public int priority;
    public String adSlotId;
    public String adPosition;
    public String adSourceName;
    public String codePosition;
    public int adPosType;
    public PositionConfigBean.PositionConfigItem adConfig;
    public String errorMessage;
    public long startTime;
    public Double ecpm;
    public String adPlatform;
    public Double floorEcpm;
    public int bidType;
    public int positionType;
    public String adPositionName;
    public AdReportTracker reportTracker;
    public final AtomicBoolean isLoadFinished;

    /**
     * Turns platform callbacks into loader state changes, reports and listener calls.
     */
    public class AdEventHandler implements AdErrorListener {
        public AdDispatchListener callback;

        @Override
        public void onStimulateSuccess() {
            AdLogger.logInfo(logTag, getConfig().getSlotName() + "广告位：" + adPosition + "，代码位：" + codePosition + " onStimulateSuccess");
            // Marks the loader's stats as reported before the session and position are tracked.
            getLoaderStats(BaseAdLoader.this).setReported(true);
            if (getSessionInfo(BaseAdLoader.this) != null) {
                AdReportTracker tracker = getStatsReporter();
                tracker.trackSession(getSessionInfo(BaseAdLoader.this).getSessionBySource(getCacheIndex(BaseAdLoader.this)));
                tracker.trackPosition(getSessionInfo(BaseAdLoader.this).getPositionKey(getCacheIndex(BaseAdLoader.this)));
                AdReportHelper.reportTracked(reportTracker);
            }
            // 若有事件分发监听，则转发 onStimulateSuccess 事件
            if (getListener() != null) {
                getListener().onStimulateSuccess();
            }
        }

        /**
         * The order matters: duplicate check, then expiry check, then success state, then keyword
         * block, then timing and timeout.
         */
        @Override
        public void onAdLoaded() {
            if (AdContextProvider.isEnabled() && !TextUtils.isEmpty(AdConstants.KEY_WIND)) {
                reportTracker.trackKey(AdConstants.KEY_WIND);
            }
            // The last argument is true only for bid type 0, which the warning below labels "Bid";
            // other types are labelled waterfall.
            if (AdConstants.checkWindControl(getConfig().getSlotName(), getAdType(), getBidType(BaseAdLoader.this) == 0)) {
                if (checkDuplicateMaterial()) {
                    // A duplicate material ends the load with code 604 before expiry is checked or
                    // any success state is set.
                    handleDuplicateFailure(reportTracker.getAdSourceName(), 604, "因请求号重复不填充");
                    return;
                }
            } else {
                AdLogger.logWarning("ygsdk_WIND_CONTROL", "服务端未开启[" + getConfig().getSlotName() + "]该类型[" + adPosType + "]的" + (getBidType(BaseAdLoader.this) == 0 ? "Bid" : "瀑布流") + "素材重复控制");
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
            AdReporter.report(getCacheIndex(BaseAdLoader.this), codePosition, getConfig().getSlotName(), 200, "");
            // Success state is set here, before the keyword check, so a keyword hit must clear
            // loadSucceeded again.
            resetState();
            isFinished = true;
            loadSucceeded = true;
            onPreloadFinished();
            markNotFinished(BaseAdLoader.this);
            // 关键字屏蔽：命中后当本次填充失败处理
            Pair<Boolean, String> keywordBlock = matchKeyword();
            // A keyword hit counts as a failed fill with code 606, and the loader is marked
            // destroyed.
            if (keywordBlock.first) {
                loadSucceeded = false;
                setDestroyed(BaseAdLoader.this, true);
                String reason = "素材关键字被屏蔽：" + keywordBlock.second;
                setLoadError("606-" + reason);
                AdLogger.logError(logTag, "触发屏蔽指定关键字：" + keywordBlock.second + "，广告当填充失败处理");
                notifyLoadFailed();
                return;
            }
            // One timestamp is used for both start and end, so the reported load span is zero.
            long fillTime = SystemClock.uptimeMillis();
            reportTracker.reportLoadStart(fillTime);
            reportTracker.reportLoadEnd(fillTime);
            setLoadFlag(true);
            setReportedState();
            AdLogger.logDebug(logTag, BaseAdLoader.this.toString() + ",productADId：" + adSlotId + "，sceneAdId:" + adPosition + ",positionId:" + codePosition + ",调用第三方接口成功：" + getPlatformName(BaseAdLoader.this), getEcpmPrice(BaseAdLoader.this));
            if (isPreloaded() && isSplashAd()) {
                addFlags(32);
                clearFlags(16);
            }
            // The timeout starts only after a fill that was neither expired, duplicate nor
            // keyword-blocked.
            if (getTimeoutController(BaseAdLoader.this) != null) {
                getTimeoutController(BaseAdLoader.this).startTimeout(BaseAdLoader.this);
            }
        }

        @Override
        public void onAdFailed(String msg) {
            AdLogger.logInfo(logTag, getConfig().getSlotName() + "广告位：" + adPosition + "，代码位：" + codePosition + " onAdFailed，msg：" + msg);
            // Listeners are notified before setLoadError stores msg.
            notifyLoadFailed();
            setLoadError(msg);
        }
    }
}
