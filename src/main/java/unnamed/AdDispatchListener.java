/*
 * Contract for show-time callbacks in which every method is a no-op by default, so implementers
 * override only the events they need.
 */
package unnamed;

/**
 * Receives an ad's show-time events. Every callback does nothing unless overridden.
 */
public interface AdDispatchListener {

    default void onAdShowed() {
    }

    default void onAdShowFailed() {
    }

    default void onAdClicked() {
    }

    default void onAdClosed() {
    }

    default void onSkippedVideo() {
    }

    default void onVideoFinish() {
    }

    default void onRewardFinish() {
    }

    default void onStimulateSuccess() {
    }

    default void onAdFailed() {
    }
}
