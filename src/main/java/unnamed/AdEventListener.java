/*
 * Concrete listener whose SDK-facing callbacks lead into two app hooks, onAdError(String) and
 * onAdSkipped, and which also keeps the reward flag.
 */
package unnamed;

/**
 * The app's listener for one ad session. Errors and skips arrive in the SDK's forms and are
 * handed to the app's simpler forms here.
 */
public class AdEventListener implements AdErrorListener {

    /**
     * Set when the reward of the ad being shown is granted; a new show starts unrewarded.
     */
    public boolean rewarded;

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdShowed() {
        rewarded = false;
    }

    @Override
    public void onAdClosed() {
    }

    /**
     * The no-argument failure does nothing; only onAdFailed(String) reaches onAdError.
     */
    @Override
    public void onAdFailed() {
    }

    public void onAdError(String reason) {
    }

    public void onAdSkipped() {
    }

    @Override
    public void onSkippedVideo() {
        onAdSkipped();
    }

    @Override
    public void onRewardFinish() {
        rewarded = true;
    }

    @Override
    public void onAdFailed(String msg) {
        onAdError(msg);
    }

    @Override
    public void onAdError(AdError error) {
        // Only the message is passed on, so the error code is dropped, and a null message arrives
        // as null.
        onAdError(error.getErrorMessage());
    }

    @Override
    public void onAdShowError(AdError error) {
        onAdError(error.getErrorMessage());
    }
}
