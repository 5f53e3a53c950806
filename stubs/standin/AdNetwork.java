/*
 * Stand-in for the ad network's service and SDK (an outside ad service that can't be had here).
 * It answers a load for a code id with an ad whose eCPM and material id are the ones the request
 * carries, or with a no-fill error for a code id marked so; it shows the ad and calls back shown,
 * clicked, closed, video finished and reward. Callbacks arrive on the main looper, as a real SDK's do.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AdNetwork {

    public interface LoadCallback {
        void onLoaded(Ad ad);

        void onNoFill(int code, String message);
    }

    public interface AdListener {
        void onShow();

        void onShowFail(int code, String message);

        void onClick();

        void onClose();

        void onVideoComplete();

        void onReward();
    }

    public static final class Ad {
        public final String codeId;
        public final double ecpm;
        public final String materialId;
        public final String title;
        public AdListener listener;
        private boolean showing;

        Ad(String codeId, double ecpm, String materialId) {
            this.codeId = codeId;
            this.ecpm = ecpm;
            this.materialId = materialId;
            this.title = "Ad " + codeId;
        }

        /** An ad can be shown only in a live activity. */
        public void show(Activity activity) {
            if (activity == null || activity.isFinishing()) {
                if (listener != null) listener.onShowFail(40002, "no activity to show in");
                return;
            }
            shown = this;
            showing = true;
            if (listener != null) listener.onShow();
        }

        public void click() {
            if (listener != null) listener.onClick();
        }

        /** Only an ad on screen has anything to close; an ad never shown is dropped quietly. */
        public void close() {
            if (!showing) return;
            showing = false;
            if (shown == this) shown = null;
            if (listener != null) listener.onClose();
        }

        public void finishVideo() {
            if (listener != null) {
                listener.onVideoComplete();
                listener.onReward();
            }
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> NO_FILL = new HashSet<>();
    private static final Map<String, Integer> REQUESTS = new HashMap<>();
    private static boolean initialized;
    private static long latency;
    private static Ad shown;

    private AdNetwork() {
    }

    public static synchronized void init(Context context) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static void load(String codeId, double ecpm, String materialId, LoadCallback callback) {
        final boolean fill;
        final long delay;
        synchronized (AdNetwork.class) {
            delay = latency;
            REQUESTS.merge(codeId, 1, Integer::sum);
            fill = initialized && !NO_FILL.contains(codeId);
        }
        MAIN.postDelayed(() -> {
            if (fill) {
                callback.onLoaded(new Ad(codeId, ecpm, materialId));
            } else {
                callback.onNoFill(40001, "no fill");
            }
        }, delay);
    }

    /** Marks a code id as having no ad to give, or gives it ads again. */
    public static synchronized void setNoFill(String codeId, boolean noFill) {
        if (noFill) NO_FILL.add(codeId);
        else NO_FILL.remove(codeId);
    }

    /** How long the network takes to answer a load. */
    public static synchronized void setLatency(long millis) {
        latency = millis;
    }

    public static synchronized int requestCount(String codeId) {
        return REQUESTS.getOrDefault(codeId, 0);
    }

    /** The ad on screen, or null. */
    public static synchronized Ad shown() {
        return shown;
    }

    public static synchronized void reset() {
        NO_FILL.clear();
        REQUESTS.clear();
        shown = null;
        latency = 0;
    }
}
