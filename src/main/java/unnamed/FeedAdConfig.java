/*
 * Mutable holder of a container ad's view settings. Only the container has a setter here, so the
 * other getters return the fields as they are, which is null or 0 by default. NativeFactory lets a
 * caller replace the default view built by NativeAdFactory.
 */
package unnamed;

import android.content.ContextWrapper;
import android.view.ViewGroup;

/**
 * Where and how a container ad (splash, feed) is shown: its container and rendering options.
 */
public class FeedAdConfig {

    private ViewGroup container;
    private String slotKey;
    private NativeFactory nativeFactory;
    private String slotPosition;
    private int styleId;
    private String slotIds;

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public String getSlotKey() {
        return slotKey;
    }

    /**
     * @return the factory for the ad view, or null to use {@link NativeAdFactory}
     */
    public NativeFactory getNativeFactory() {
        return nativeFactory;
    }

    public String getSlotPosition() {
        return slotPosition;
    }

    public int getStyleId() {
        return styleId;
    }

    public String getSlotIds() {
        return slotIds;
    }

    /**
     * Builds the ad view of a container ad; may return null to fall back to the default view.
     */
    public interface NativeFactory {

        /**
         * Takes the same parameters as NativeAdFactory.createView, so a custom factory can
         * delegate to it for styles it does not handle.
         */
        BannerAdView createView(int adStyle, ContextWrapper context, ViewGroup container,
                AdListenerHolder<?> holder);
    }
}
