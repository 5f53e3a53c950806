/*
 * Setters a native ad view exposes for its style, full-screen mode and extra report data;
 * NativeAdView implements them.
 */
package unnamed;

import java.util.Map;

/**
 * Presentation settings of a native ad view.
 */
public interface NativeAdPresenter {

    void setAdStyle(int style);

    void setFullScreen(boolean fullScreen);

    /**
     * @param extra extra report info of the loader
     */
    void setExtraData(Map<String, Object> extra);
}
