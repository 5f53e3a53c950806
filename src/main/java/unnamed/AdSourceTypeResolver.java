/*
 * Maps a loader's integer ad type to an AdSourceType: reward video, full video and banner get
 * their own values, while splash, interstitial and feed all resolve to FEED.
 */
package unnamed;

import com.talratra.guang.adcore.global.AdSourceType;

/**
 * 按加载器的广告类型（配置 adType）推断广告源类型
 */
public class AdSourceTypeResolver {

    private static final int AD_TYPE_SPLASH = 1;
    private static final int AD_TYPE_INTERSTITIAL = 2;
    private static final int AD_TYPE_REWARD_VIDEO = 3;
    private static final int AD_TYPE_BANNER = 4;
    private static final int AD_TYPE_FEED = 5;
    private static final int AD_TYPE_FULL_VIDEO = 6;

    /**
     * 开屏、插屏均为自渲染信息流；未知类型为 OTHER
     */
    public static AdSourceType resolveAdSourceType(AbstractAdLoader2 loader) {
        // Example: adType 2 (interstitial) falls into the shared case and yields FEED, while
        // values outside 1 to 6, such as 0 or 7, reach the default and yield OTHER.
        switch (loader.getAdType()) {
            case AD_TYPE_REWARD_VIDEO:
                return AdSourceType.REWARD_VIDEO;
            case AD_TYPE_FULL_VIDEO:
                return AdSourceType.FULL_VIDEO;
            case AD_TYPE_BANNER:
                return AdSourceType.BANNER;
            case AD_TYPE_SPLASH:
            case AD_TYPE_INTERSTITIAL:
            case AD_TYPE_FEED:
                return AdSourceType.FEED;
            default:
                return AdSourceType.OTHER;
        }
    }
}
