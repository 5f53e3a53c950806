/*
 * Adds load-success, load-failure and error callbacks to the show events, each a no-op by default.
 */
package unnamed;

/**
 * An AdDispatchListener that also hears of load results and errors.
 */
public interface AdErrorListener extends AdDispatchListener {

    default void onAdLoaded() {
    }

    default void onAdFailed(String msg) {
    }

    default void onAdError(AdError error) {
    }

    default void onAdShowError(AdError error) {
    }

    default void onStimulateFail(AdError error) {
    }
}
