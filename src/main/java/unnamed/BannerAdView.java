/*
 * Contract for a self-rendered ad view. Callers set the close button, cache origin, position id
 * and native data, then add getAdView to a container; the ad content lives in getBannerContainer.
 */
package unnamed;

import android.view.View;

/**
 * A self-rendered ad view placed in a container (splash, feed).
 */
public interface BannerAdView {

    void setShowCloseButton(boolean show);

    /**
     * @param fromCache whether the ad shown was taken from the cache pool
     */
    void setExtraInfo(boolean fromCache);

    void setPositionId(String id);

    /**
     * @return the outer view that is added to the container
     */
    View getAdView();

    /**
     * @return the inner view that holds the ad content
     */
    View getBannerContainer();

    void setNativeData(AdListenerHolder<?> holder);
}
