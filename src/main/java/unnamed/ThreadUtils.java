/*
 * Moves a task onto the main thread, running it inline when possible.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Runs r on the main thread. On the main thread it runs at once unless alwaysPost is set;
     * otherwise it is posted to the main looper.
     */
    public static void postToMain(Runnable r, boolean alwaysPost) {
        if (!alwaysPost && Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            // A posted task runs after the caller returns, behind the messages already queued.
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
