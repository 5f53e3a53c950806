/*
 * Builds the default container ad view. createView makes a NativeAdView, sets its style and binds
 * the holder, which also sets the title text. The view is a full-size FrameLayout: the title sits
 * in a clickable inner frame, with skip and close text controls pinned to the top corners. Clicks
 * look up holder.getCallback() when they happen, so a callback attached after creation still
 * receives them. The skip control stays hidden until setFullScreen(true).
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * Builds the default self-rendered view of a container ad (splash, feed).
 */
public final class NativeAdFactory {

    private static final String TAG = "ygsdk";

    private NativeAdFactory() {
    }

    /**
     * container is only used in the log line; the view is not added to it here.
     */
    public static BannerAdView createView(int adStyle, ContextWrapper context, ViewGroup container,
            AdListenerHolder<?> holder) {
        NativeAdView view = new NativeAdView(context);
        view.setAdStyle(adStyle);
        // Binding before returning means holder is set before any click handler reads it.
        view.setNativeData(holder);
        AdLogger.debug(TAG, "创建自渲染view, adStyle: " + adStyle + ", container: " + container);
        return view;
    }

    /**
     * The ad's title in a content frame, a skip control (full screen only) and a close button.
     * A click on the content, the skip and the close go to the holder's callback as onAdClicked,
     * onSkippedVideo and onAdClosed.
     */
    public static class NativeAdView implements BannerAdView, NativeAdPresenter {

        private final FrameLayout adView;
        private final FrameLayout bannerContainer;
        private final TextView titleView;
        private final TextView skipView;
        private final TextView closeView;
        /**
         * Set by setNativeData. The click handlers read it without a null check, so it must be set
         * before the view can be clicked.
         */
        private AdListenerHolder<?> holder;
        private int adStyle;
        /**
         * fromCache, positionId and extraData are only read for the click and close log lines.
         */
        private boolean fromCache;
        private String positionId;
        private Map<String, Object> extraData;

        /**
         * Built in code with no layout resources. Each part is sized as it is added.
         */
        public NativeAdView(Context context) {
            adView = new FrameLayout(context);
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            bannerContainer = new FrameLayout(context);
            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            titleView.setBackgroundColor(Color.WHITE);
            bannerContainer.addView(titleView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            adView.addView(bannerContainer, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The controls are added after bannerContainer, so FrameLayout draws them on top, and
            // they get touches in their corners before the content frame does.
            skipView = addControl(context, "跳过", Gravity.TOP | Gravity.END);
            closeView = addControl(context, "×", Gravity.TOP | Gravity.START);
            bannerContainer.setOnClickListener(v -> {
                AdLogger.info(TAG, "自渲染广告点击, positionId: " + positionId + ", adStyle: " + adStyle
                        + ", fromCache: " + fromCache + ", extra: " + extraData);
                AdDispatchListener callback = holder.getCallback();
                if (callback != null) {
                    callback.onAdClicked();
                }
            });
            // Hidden by default; only setFullScreen(true) shows it.
            skipView.setVisibility(View.GONE);
        }

        /**
         * Each control's click passes its own label to close, which uses it to tell skip from
         * close.
         */
        private TextView addControl(Context context, String text, int gravity) {
            TextView control = new TextView(context);
            control.setText(text);
            // setPadding takes raw pixels, not dp, so the control's size changes with screen
            // density.
            control.setPadding(24, 12, 24, 12);
            control.setOnClickListener(v -> close(text));
            adView.addView(control, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
            return control;
        }

        /**
         * Tells skip apart by comparing the label with skipView's current text. A tap on the skip
         * control reports onSkippedVideo, and the × control reports onAdClosed. With no callback,
         * only the log line runs.
         */
        private void close(String control) {
            AdLogger.info(TAG, "自渲染广告[" + control + "], positionId: " + positionId);
            AdDispatchListener callback = holder.getCallback();
            if (callback != null && control.equals(skipView.getText().toString())) {
                callback.onSkippedVideo();
            } else if (callback != null) {
                callback.onAdClosed();
            }
        }

        @Override
        public void setShowCloseButton(boolean show) {
            closeView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setExtraInfo(boolean fromCache) {
            this.fromCache = fromCache;
        }

        @Override
        public void setPositionId(String id) {
            positionId = id;
        }

        @Override
        public View getAdView() {
            return adView;
        }

        @Override
        public View getBannerContainer() {
            return bannerContainer;
        }

        @Override
        public void setNativeData(AdListenerHolder<?> holder) {
            this.holder = holder;
            titleView.setText(holder.getTitle());
        }

        @Override
        public void setAdStyle(int style) {
            adStyle = style;
        }

        @Override
        public void setFullScreen(boolean fullScreen) {
            skipView.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setExtraData(Map<String, Object> extra) {
            extraData = extra;
        }
    }
}
