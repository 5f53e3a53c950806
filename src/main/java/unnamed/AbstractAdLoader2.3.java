package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import com.talratra.guang.adcore.global.AdSourceType;
import com.talratra.guang.pack.view.NativeInteractionDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAdLoader2 extends LifeCycleLoader {

    public static volatile String TAG_PREFIX = "";
    public String logTag = "ygsdk";

    public Application appContext;

    public String codePosition;

    public int adStyle;

    public int timeoutSeconds = 30;

    public boolean hasShown;

    public int loadIndex;

    public boolean isSecondaryBid;

    public AbstractAdLoader2 currentLoader;

    public FeedAdConfig feedAdConfig;

    public AdItem parentListener;

    public AdSourceConfig adSlot;

    @Deprecated
    public boolean legacyFlag;

    public AdListenerHolder<?> adListener;

    public boolean preloadFlag;

    public String sourceId;

    public String adSlotId;

    public boolean isBidding;

    public NativeInteractionDialog interactionDialog;

    public boolean isReady;

    public boolean loadDone;

    public boolean isRewardGiven;

    public boolean isCanceled;

    public final boolean isFullScreen;

    public boolean isFinished;

    public boolean isExpired;

    public String adId;

    public boolean rewardPending;

    public AdRequest adRequest;

    public Double floorEcpm;

    public final String sourceTag;

    public WeakReference<AdDispatchListener> callbackRef;

    public long loadStartTime;

    public int bidStatus;

    public long cacheTimestamp;

    @Nullable
    public AdSessionInfo parentSession;
    public AdReportTracker adReporter;
    public AdSessionInfo adSession;

    public PositionConfigBean.PositionConfigItem positionConfigItem;

    public boolean cacheStyleFixed;

    public void resetStatus() {
        clearStatusFlags(8);
        clearStatusFlags(32);
        resetFlags(16);
    }

    public final void checkAdSourceType() {
        AdSourceType type = getAdSourceType2();
        // A null type falls back to the resolver. Any loader that still resolves to OTHER is
        // rejected here with an exception rather than being allowed to load.
        if ((type == null ? AdSourceTypeResolver.resolveAdSourceType(this) : type) == AdSourceType.OTHER) {
            AdLogger.warn(logTag, "需重写 getAdSourceType() 方法");
            throw new NullPointerException("需重写 getAdSourceType() 方法");
        }
    }

    public void getBidStateOwner() {
        // This guard makes failure handling run at most once per loader, and never for an expired
        // one.
        if (isExpired || loadDone) return;
        loadDone = true;
        isFinished = true;

        // A splash ad with a valid request keeps its state for preloading. The preload is skipped
        // when loading is delayed.
        if (isRequestValid() && isSplashAd()) {
            addFlags(16);
            clearFlags(32);
            legacyFlag = true;
            if (!isDelayedLoad()) {
                onPreload();
            }
        }

        // Pending callbacks are cancelled before the parent hears of the failure, so none of them
        // can fire after it.
        cancelPendingCallbacks();
        if (parentListener != null) {
            AdLogger.error(logTag, "回调分层加载失败：parentOnAdFailed", isRewardGiven);
            parentListener.onParentFailed(this);
        }
    }

    public final AbstractAdLoader2 getOwnerLoader() {
        // Walks the currentLoader chain and returns the first ready loader, or null when none in
        // the chain is ready.
        if (isReady) return this;
        return currentLoader != null ? currentLoader.getOwnerLoader() : null;
    }

    // 用当前广告位自身配置中的 adStyle 修正缓存广告的样式
    public final void correctCachedAdStyle() {
        AdSessionInfo session = getCurrentSession();
        int style = -1;
        String positionId;
        if (session != null) {
            positionId = session.getPositionId();
            PositionConfigBean config = PositionConfigStore.getConfig(positionId);
            if (config != null) {
                if (config.getAdConfig() != null && config.getAdConfig().size() > 0) {
                    // The first ad-config entry wins over bid configs. The style stays -1 when
                    // neither list has entries, and only a positive style is applied below.
                    style = ((PositionConfigBean.PositionConfigItem) config.getAdConfig().get(0)).getAdStyle();
                } else if (config.getBidConfigs() != null && config.getBidConfigs().size() > 0) {
                    style = ((PositionConfigBean.PositionConfigItem) config.getBidConfigs().get(0)).getAdStyle();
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

    public final void reportVideoState(String videoState) {
        if (getConfig() == null) return;
        try {
            Map<String, Object> extras = new HashMap<>();
            extras.put("videoState", videoState);
            // The extras are put after videoState, so an extras entry with the key "videoState"
            // replaces the argument.
            if (getAdExtras() != null) {
                extras.putAll(getAdExtras());
            }
            AdReportManager.getInstance(appContext).reportVideoEvent(adSlotId, getConfig().getPlatform(), codePosition, adStyle, extras);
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

    public void applyBidWin(AbstractAdLoader2 secondary) {
        if (secondary != null) {
            AdLogger.info(logTag, "平台：" + getConfig().getPlatform()
                    + "，代码位：" + codePosition
                    + " 竞价成功，ecpm：" + getEcpmValue()
                    + "，二价的代码位平台：" + secondary.getConfig().getPlatform()
                    + "，二价的代码位：" + secondary.getCodePosition()
                    + "，ecpm：" + secondary.getEcpmValue()
            );
        } else {
            AdLogger.info(logTag, "平台：" + getConfig().getPlatform()
                    + "，代码位：" + codePosition
                    + " 竞价成功，ecpm：" + getEcpmValue()
                    + "，无二价的代码位"
            );
        }
        onBidResult(true, secondary);
    }

    public void reportBidLoss(AdSessionInfo winnerSession, String reason) {
        // The bidding flag is set before the early return, so it is true even when nothing is
        // reported.
        isBidding = true;
        if (winnerSession == null || getConfig() == null) return;

        Pair<Integer, String> bidResult = parseSecondPrice(reason);
        int secondPrice = bidResult.first;
        String lossReason = bidResult.second;

        AdReportTracker reporter = adReporter.getStatsReporter();
        fillReportInfo(reporter, winnerSession);

        int priority = getPriority();
        reporter.setBidStateCode(getBidStateCode());
        reporter.setPriority(priority);
        reporter.setReportTime(SystemClock.uptimeMillis());

        AdReportHelper.reportBidResult(reporter, winnerSession.getSlotKey(), secondPrice, lossReason);
    }

    public void reportAdRequest(AdRequest req, String sourceId, String reason) {
        if (getConfig() == null) return;
        try {
            AdReportManager.getInstance(appContext).reportRequest(
                    req, reason, sourceId, adStyle,
                    getReportExtras(), getAdExtras()
            );
            if (parentSession != null) {
                AdReportTracker reporter = getReportTracker();
                reporter.setBidPrice(parentSession.getBidPrice(this.sourceId));
                reporter.setEcpm(parentSession.getEcpm(this.sourceId));
                AdReportHelper.reportLoss(adReporter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getBidStateCode() {
        boolean bidFlag = isBidStateFlag();
        boolean isSameSource = sourceId != null
                && adSession != null
                && adSession.getAdConfig() != null
                && sourceId.equals(adSession.getAdConfig().getSourceCode());

        // Same source, or the bid-state flag being off, gives "1". Otherwise the code is "0". A
        // secondary bid adds 2, so "3" and "2" stand for the secondary-bid cases.
        boolean stateFlag = isSameSource || !bidFlag;

        if (stateFlag) {
            return isSecondaryBid ? "3" : "1";
        } else {
            return isSecondaryBid ? "2" : "0";
        }
    }

    public AbstractAdLoader2 getAvailableLoader() {
        if (isReady) return this;
        // A valid splash request with a valid cache counts as available even while the ad itself
        // is not ready yet.
        if (isRequestValid() && isSplashAd() && isCacheValid() && !isAdReady()) {
            return this;
        }
        return currentLoader != null ? currentLoader.getAvailableLoader() : null;
    }

    public AbstractAdLoader2 getLoaderChainTail() {
        AbstractAdLoader2[] head = AdLoaderHelper.getLoaderChain(this);
        if (head != null) {
            // Picks the first non-null chain entry and detaches it from its parent before the
            // owner lookup.
            AbstractAdLoader2 loader = head[0] == null ? head[1] : head[0];
            if (loader != null) {
                loader.setParentLoader(null);
            }
        }
        return getOwnerLoader();
    }

    public void setParentListener(AdItem item) {
        parentListener = item;
        if (item != null) {
            item.hasParent = true;
        }
        // The log tag becomes the item's source name and this slot's platform, joined by an
        // underscore.
        logTag = item.sourceName + "_" + adSlot.getPlatform();
    }

    public String[] splitPositionId(String posId) {
        // An empty id, or one with no "#", gives {posId, ""}. "a#b" gives {"a", "b"}, while "a#"
        // splits to one part and so returns {"a#", ""}.
        if (TextUtils.isEmpty(posId) || !posId.contains("#")) {
            return new String[]{posId, ""};
        }
        String[] parts = posId.split("#");
        return parts.length > 1 ? parts : new String[]{posId, ""};
    }

    public void showAdInContainer(Activity activity, boolean isPreviewMode) {
        if (feedAdConfig == null) return;

        // Falls back to the application context when no activity is given.
        ContextWrapper context = activity != null ? activity : appContext;
        ViewGroup container = feedAdConfig.getContainer();

        // 容器为空，不继续加载和展示
        if (container != null) {
            // 先创建自渲染view
            BannerAdView bannerView = null;
            if (feedAdConfig.getNativeFactory() != null) {
                bannerView = feedAdConfig.getNativeFactory().createView(adStyle, context, container, adListener);
            }
            // The configured native factory is tried first. The default factory is used only when
            // it yields no view.
            if (bannerView == null) {
                bannerView = NativeAdFactory.createView(adStyle, context, container, adListener);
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
            // Bounds are forced to the container width only once the container has been measured;
            // a width of 0 leaves them untouched.
            if (adWidth > 0) {
                addedNativeAdWithLogoView.setLeft(0);
                addedNativeAdWithLogoView.setRight(adWidth);
                view.setLeft(0);
                view.setRight(adWidth);
            }
            // An Android view can have only one parent. It is removed from the old one first
            // because addView throws for a view that still has a parent.
            if (addedNativeAdWithLogoView.getParent() != null) {
                AdLogger.debug(logTag, addedNativeAdWithLogoView + "：该布局已经有一个父布局");
                if (addedNativeAdWithLogoView.getParent() instanceof ViewGroup) {
                    AdLogger.debug(logTag, addedNativeAdWithLogoView + "：手动从父布局移除");
                    ((ViewGroup) addedNativeAdWithLogoView.getParent()).removeView(addedNativeAdWithLogoView);
                }
            }

            // In normal mode the view is added before attachView. In preview mode it is added only
            // after attachView.
            if (!isPreviewMode) {
                AdLogger.info("devlog", "addView adContainer");
                container.addView(addedNativeAdWithLogoView);
            }
            if (adView instanceof NativeAdPresenter) {
                // 设置额外上报信息
                AdLogger.info(logTag, "渲染前设置额外信息");
                ((NativeAdPresenter) adView).setExtraData(getExtraInfo());
            }

            adView.setNativeDate(adListener);
            adView.setPositionId(feedAdConfig.getSlotPosition());
            adView.getAdView().setClickable(true);

            // Passes refreshAdState as the callback, so the loader's ad state is refreshed through
            // it.
            ViewUtils.attachView(container, addedNativeAdWithLogoView, this::refreshAdState);
            if (isPreviewMode) {
                AdLogger.info("devlog", "addView adContainer : " + addedNativeAdWithLogoView);
                container.addView(addedNativeAdWithLogoView);
            }
        }
    }

}
