/*
 * Logs the view and the container, then defers callback with View.post; the container appears only
 * in the log, and adding the view to it is the caller's job.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Runs callback on the main thread once view is attached to a window and laid out. View.post
     * keeps the callback until the view is attached, so the view may be added to container before
     * or after this call.
     */
    public static void attachView(ViewGroup container, View view, Runnable callback) {
        AdLogger.debug("ygsdk", "attachView " + view + " in " + container);
        view.post(callback);
    }
}
