package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import com.blankj.utilcode.util.AppUtils;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractAdLoader2 extends LifeCycleLoader {
    public LoadParams loadParams;
    public AdRequest adRequest;
    public boolean hasShown;
    public int loadCount;
    public int retryCount;
    public AbstractAdLoader2 nextLoader;
    public boolean hasReported;
    public int weight;
    public AbstractAdLoader2 previousLoader;
    public boolean hasRewarded;
    public String logTag = "ygsdk";
    public int positionIndex = 0;
    public int failCount = 0;
    public Context context;
    public AdConfig adConfig;
    public int sourceIndex;
    public String adPosition;
    public String positionName;
    public int level;
    public String codePosition;
    public int positionType;
    public final int sourceType;
    public String sourceId;
    public String extraInfo;
    public int bidType;
    public AdReportInfo adReporter;
    public final AtomicBoolean isLoaded;

    /**
     * Receives the ad source's callbacks for this loader, logs each with source, ad position and
     * code position, and forwards them to the current listener.
     */
    public class AdEventHandler implements AdErrorListener {
        public AdDispatchListener callback;

        @Override
        public void onAdShowed() {
            Logger.log(logTag, getConfig().getSourceName()
                    + "广告位：" + adPosition + "，代码位：" + codePosition + " onAdShowed, "
                    + SystemClock.uptimeMillis() + ", ecpm=" + getEcpm());

            // Repeated onAdShowed callbacks still log, but only the first one per loader records
            // counts, reports and notifies the listener.
            if (hasShown) {
                return;
            }

            getShowSession(AbstractAdLoader2.this).setRequestId(adReporter.getRequestId());

            ShowCountManager.getInstance().recordShow(AbstractAdLoader2.this);
            // The daily and total counts are read after recordShow, so the reporter gets values
            // taken after this show is recorded.
            adReporter.setDailyShowCount(ShowCountManager.getInstance().getDailyShowCount(positionType));
            adReporter.setTotalShowCount(ShowCountManager.getInstance().getTotalShowCount(positionType));

            ShowEventNotifier.notifyShown(AbstractAdLoader2.this);

            AdServeRecorder.getInstance().addAdServeTimes(getSlotId(), getAdType());

            ServerCountTracker.getInstance().incrementServerCount(AbstractAdLoader2.this);

            // Only code positions with a show limit add to the keyed counter; unlimited ones just
            // log the key.
            if (hasShowLimit(AbstractAdLoader2.this)) {
                ShowCountManager.getInstance().addShowCount(getShowCountKey(AbstractAdLoader2.this));
            } else {
                Logger.log("ygsdk_RECORD_AD_SHOW_COUNT",
                        "人群ID-物理位/虚拟位ID-代码位：" + getShowCountKey(AbstractAdLoader2.this));
                Logger.log("ygsdk_RECORD_AD_SHOW_COUNT",
                        "此代码位不限制请求次数，不记录次数");
            }

            // uptimeMillis counts from boot and stops in deep sleep, so this is not a wall-clock
            // time.
            adReporter.setShowTime(SystemClock.uptimeMillis());

            ShowTrigger.getInstance().trigger(getLoadParams(AbstractAdLoader2.this), adReporter);

            if (getListener() != null) {
                getListener().onAdShowed();
            }

            // Video events are reported only when reporting is enabled; the show result is
            // reported either way.
            if (isReportEnabled()) {
                reportVideoEvent(AbstractAdLoader2.this, "开始播放");
            }
            reportShowResult(adRequest);
            // Set only after every recording step, so the guard above takes effect from the next
            // callback.
            hasShown = true;
        }

        @Override
        public void onAdShowFailed() {
            Logger.log(logTag, getConfig().getSourceName()
                    + "广告位：" + adPosition + "，代码位：" + codePosition + " onAdShowFailed");

            // A failed show clears the loaded flag for this loader.
            getLoadedFlag(AbstractAdLoader2.this).set(false);
            if (getListener() != null) {
                getListener().onAdShowFailed();
            }
        }

        @Override
        public void onAdClicked() {
            Logger.log(logTag, getConfig().getSourceName()
                    + "广告位：" + adPosition + "，代码位：" + codePosition + " onAdClicked");
            if (getListener() != null) {
                getListener().onAdClicked();
            }

            VideoCountTracker.filterCountOfAdClicked(AdContextProvider.getContext());

            // Mark the promoted app as installed when its package is already present
            String packageName = adReporter.getPackageName();
            if (!TextUtils.isEmpty(packageName) && AppUtils.isAppInstalled(packageName)) {
                adReporter.setAppInstalled(true);
            }
            reportLoadResult(adRequest);
            ClickEventReporter.getInstance().report(unnamed.ClickEvent.fromReport(adReporter));
        }

        /**
         * Adds nothing for a null or empty string.
         */
        public final void addIfNotEmpty(List<String> list, String str) {
            if (TextUtils.isEmpty(str)) {
                return;
            }
            list.add(str);
        }

        @Override
        public void onVideoFinish() {
            Logger.log(logTag, getConfig().getSourceName()
                    + "广告位：" + adPosition + "，代码位：" + codePosition + " onVideoFinish");
            if (getListener() != null) {
                getListener().onVideoFinish();
            }
            if (isReportEnabled()) {
                reportVideoEvent(AbstractAdLoader2.this, "播放完成");
            }
        }

        // Prefers the directly assigned callback, else the loader's referenced listener
        @Nullable
        public final AdDispatchListener getListener() {
            AdDispatchListener listener = callback;
            return listener == null
                    ? (AdDispatchListener) getListenerRef(AbstractAdLoader2.this).get() : listener;
        }

        @Override
        public void onRewardFinish() {
            Logger.log(logTag, getConfig().getSourceName()
                    + "广告位：" + adPosition + "，代码位：" + codePosition + " onRewardFinish");
            if (getListener() != null) {
                getListener().onRewardFinish();
            }
            if (isReportEnabled()) {
                reportVideoEvent(AbstractAdLoader2.this, "发放奖励");
            }
        }

        @Override
        public void onAdShowError(AdError adError) {
            Logger.log(logTag, getConfig().getSourceName()
                    + "广告位：" + adPosition + "，代码位：" + codePosition + " onAdShowFailed"
                    + "，errorInfo：" + adError.toString());

            // Clears the loaded flag like onAdShowFailed; the error reaches the listener only if
            // it also implements AdErrorListener.
            getLoadedFlag(AbstractAdLoader2.this).set(false);
            if (getListener() == null) {
                return;
            }
            if (getListener() instanceof AdErrorListener) {
                ((AdErrorListener) getListener()).onAdShowError(adError);
            }
        }

        @Override
        public void onStimulateFail(AdError adError) {
            Logger.log(logTag, getConfig().getSourceName()
                    + "广告位：" + adPosition + "，代码位：" + codePosition + " onStimulateFail "
                    + (adError != null ? adError.toString() : "null"));
            RemoveRetryHelper.recordFailure(adReporter, adError);
            // The show session is marked inactive before the listener hears of the failure.
            getShowSession(AbstractAdLoader2.this).setActive(false);
            if (getListener() == null) {
                return;
            }
            ((AdErrorListener) getListener()).onStimulateFail(adError);
        }

    }
}
