/*
 * Each event calls target() again, so setting or clearing callback between events changes where
 * the next event goes; with neither set, events are dropped.
 */
package unnamed;

/**
 * Forwards an ad's events to the SDK-side callback while one is set, otherwise to the app's
 * listener. Clearing callback detaches the loader without losing the app's listener.
 */
public class VideoAdEventForwarder implements AdErrorListener {

    public AdDispatchListener callback;

    public AdEventListener listener;

    public VideoAdEventForwarder(AdDispatchListener callback) {
        this.callback = callback;
    }

    /**
     * The listener is kept while callback is set, so it gets events again once callback is
     * cleared.
     */
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    private AdDispatchListener target() {
        // callback wins whenever it is non-null; listener gets events only while callback is null.
        return callback != null ? callback : listener;
    }

    @Override
    public void onAdShowed() {
        if (target() != null) target().onAdShowed();
    }

    @Override
    public void onAdShowFailed() {
        if (target() != null) target().onAdShowFailed();
    }

    @Override
    public void onAdClicked() {
        if (target() != null) target().onAdClicked();
    }

    @Override
    public void onAdClosed() {
        if (target() != null) target().onAdClosed();
    }

    @Override
    public void onSkippedVideo() {
        if (target() != null) target().onSkippedVideo();
    }

    @Override
    public void onVideoFinish() {
        if (target() != null) target().onVideoFinish();
    }

    @Override
    public void onRewardFinish() {
        if (target() != null) target().onRewardFinish();
    }

    @Override
    public void onStimulateSuccess() {
        if (target() != null) target().onStimulateSuccess();
    }

    @Override
    public void onAdFailed() {
        if (target() != null) target().onAdFailed();
    }

    @Override
    public void onAdShowError(AdError error) {
        // A target that is not an AdErrorListener gets nothing for a show error.
        if (target() instanceof AdErrorListener) {
            ((AdErrorListener) target()).onAdShowError(error);
        }
    }

    @Override
    public void onAdError(AdError error) {
        if (target() instanceof AdErrorListener) {
            ((AdErrorListener) target()).onAdError(error);
        } else if (target() != null) {
            // Without AdErrorListener the error becomes a plain onAdFailed, and the AdError itself
            // is not passed on.
            target().onAdFailed();
        }
    }
}
