/*
 * Callbacks for the close, show and click of an interstitial ad view.
 */
package unnamed;

/**
 * Events of an interstitial ad view, reported by {@link com.talratra.guang.pack.view.NativeInteractionView2}.
 */
public interface InteractionListener {

    void onAdClosed();

    void onAdShowed();

    void onAdClicked();
}
