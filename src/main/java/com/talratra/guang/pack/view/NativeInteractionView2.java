package com.talratra.guang.pack.view;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.AdListenerHolder;
import unnamed.AdLogger;
import unnamed.AdRender;
import unnamed.FeedAdConfig;
import unnamed.InteractionListener;

/**
 * Renders an interstitial ad: the ad content built by an {@link AdRender} and a close control.
 * The close control counts down totalCountdownTime seconds from the moment the view is shown and
 * closes the ad only once the countdown has run out.
 */
public class NativeInteractionView2 extends FrameLayout {

    private static final String TAG = "ygsdk";

    private final int requestIndex;
    private final AdListenerHolder<?> holder;
    private final InteractionListener listener;
    private int errorClickRate;
    private int totalCountdownTime;
    private int remainingSeconds;
    private boolean shown;
    private TextView closeView;

    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            updateCloseView();
            if (remainingSeconds > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    /**
     * The default render: the ad's title as text.
     */
    private final AdRender defaultRender = (context, adHolder) -> {
        TextView titleView = new TextView(context);
        titleView.setText(adHolder.getTitle());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setBackgroundColor(Color.WHITE);
        return titleView;
    };

    /**
     * feedAdConfig is not used by this view: an interstitial has no container of its own.
     */
    public NativeInteractionView2(Application app, int requestIndex, FeedAdConfig feedAdConfig,
            AdListenerHolder<?> holder, InteractionListener listener) {
        super(app);
        this.requestIndex = requestIndex;
        this.holder = holder;
        this.listener = listener;
    }

    /**
     * Subclasses may replace or wrap the render; by default it is used as given.
     */
    public AdRender wrapperRender(AdRender render) {
        return render;
    }

    /**
     * Stored and logged only: turning close taps into ad clicks is not done by this view.
     */
    public void setErrorClickRate(int rate) {
        errorClickRate = rate;
    }

    public void setTotalCountdownTime(int time) {
        totalCountdownTime = time;
    }

    /**
     * Builds the ad view from the holder. A click on the ad goes to listener.onAdClicked, the
     * close control to listener.onAdClosed once the countdown is over.
     */
    public void render() {
        removeAllViews();
        View adView = wrapperRender(defaultRender).render(getContext(), holder);
        adView.setOnClickListener(v -> {
            AdLogger.info(TAG, "插屏广告点击, requestIndex: " + requestIndex);
            listener.onAdClicked();
        });
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        closeView = new TextView(getContext());
        closeView.setPadding(24, 12, 24, 12);
        closeView.setOnClickListener(v -> {
            if (remainingSeconds > 0) {
                return;
            }
            AdLogger.info(TAG, "插屏广告关闭, requestIndex: " + requestIndex);
            listener.onAdClosed();
        });
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        remainingSeconds = Math.max(totalCountdownTime, 0);
        updateCloseView();
        AdLogger.info(TAG, "插屏广告渲染完成, requestIndex: " + requestIndex + ", countdown: "
                + totalCountdownTime + ", errorClickRate: " + errorClickRate);
    }

    private void updateCloseView() {
        closeView.setText(remainingSeconds > 0 ? remainingSeconds + "s" : "×");
    }

    /**
     * Being attached to the dialog's window counts as shown; this is reported once and starts the
     * countdown.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shown) {
            return;
        }
        shown = true;
        listener.onAdShowed();
        if (remainingSeconds > 0) {
            postDelayed(countdownTick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(countdownTick);
        super.onDetachedFromWindow();
    }
}
