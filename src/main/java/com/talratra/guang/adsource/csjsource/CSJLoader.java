package com.talratra.guang.adsource.csjsource;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import standin.AdNetwork;
import unnamed.AbstractAdLoader;
import unnamed.AdDispatchListener;
import unnamed.AdError;
import unnamed.AdErrorListener;
import unnamed.AdListenerHolder;
import unnamed.BaseAdLoader;
import unnamed.FeedAdConfig;
import unnamed.LoadParams;
import unnamed.VideoAdEventForwarder;

/**
 * Loads and shows one code position's ad from the CSJ network.
 */
public class CSJLoader extends BaseAdLoader {

    public static final int AD_TYPE_INTERSTITIAL = 2;

    private final AdEventHandler handler = new AdEventHandler(null);

    private AdNetwork.Ad ad;

    public CSJLoader(Context context, AbstractAdLoader source, PositionConfigBean.PositionConfigItem item,
                     AdDispatchListener listener, FeedAdConfig feedAdConfig, String sceneAdId) {
        super(context, source, item, listener, feedAdConfig, sceneAdId);
        // The ad's show-time events pass the forwarder into this loader's handler, which counts and
        // reports them before the app's listener hears of them.
        callback = new VideoAdEventForwarder(handler);
    }

    /**
     * Bidding items ask with their third-party price, waterfall items with their floor.
     */
    @Override
    public void doLoad() {
        Double price = isServerBidding() || propertyType == 2 ? positionConfigItem.getThirdEcpm() : floorEcpm;
        AdNetwork.load(positionName, price == null ? 0 : price, positionConfigItem.getMaterialId(),
                new AdNetwork.LoadCallback() {
                    @Override
                    public void onLoaded(AdNetwork.Ad loaded) {
                        ad = loaded;
                        ad.listener = new AdNetwork.AdListener() {
                            @Override
                            public void onShow() {
                                if (callback != null) callback.onAdShowed();
                            }

                            @Override
                            public void onShowFail(int code, String message) {
                                if (callback instanceof AdErrorListener) {
                                    ((AdErrorListener) callback).onAdShowError(new AdError(code, message));
                                }
                            }

                            @Override
                            public void onClick() {
                                if (callback != null) callback.onAdClicked();
                            }

                            @Override
                            public void onClose() {
                                if (callback != null) callback.onAdClosed();
                            }

                            @Override
                            public void onVideoComplete() {
                                if (callback != null) callback.onVideoFinish();
                            }

                            /**
                             * The reward counts once it is verified with the SDK's verification
                             * parameters; without them it fails.
                             */
                            @Override
                            public void onReward() {
                                if (callback != null) callback.onRewardFinish();
                                if (TextUtils.isEmpty(buildRewardVerifyParams(true))) {
                                    handler.onStimulateFail(new AdError(-1, "激励验证参数为空"));
                                } else {
                                    handler.onStimulateSuccess();
                                }
                            }
                        };
                        adListenerHolder = listenerHolder = new AdListenerHolder<>(ad, ad.materialId, ad.title,
                                getParentLoaderAbstract().getSourceName(), getSlotId(), ad.ecpm);
                        setEcpmPrice(ad.ecpm);
                        reportAdInfo();
                        handler.onAdLoaded();
                    }

                    @Override
                    public void onNoFill(int code, String message) {
                        handler.onAdFailed(code + "-" + message);
                    }
                });
    }

    /**
     * A loader's own load is its ad request; the ad source was started before.
     */
    @Override
    public void doLoad(Context context, LoadParams config) {
        doLoad();
    }

    /**
     * Splash ads render in their container and interstitials in their dialog; the network records
     * the impression of every kind and plays the video of a reward ad.
     */
    @Override
    public void doShow(Activity activity) {
        if (isSplashAd()) {
            showAdInContainer(activity, false);
        } else if (adType == AD_TYPE_INTERSTITIAL) {
            showInteractionDialog(activity);
        }
        ad.show(activity);
    }

    /**
     * A shown ad is closed on the network, which calls back the close; an unshown one is dropped.
     */
    @Override
    public void setClosed(boolean closed) {
        super.setClosed(closed);
        if (closed && ad != null) {
            ad.close();
        }
    }
}
