/*
 * Non-instantiable helper with one static method that takes the app key from the package name
 * alone.
 */
package unnamed;

import android.app.Application;

/**
 * The app's key in the SDK's log tag.
 */
public final class AdKeyHelper {

    private AdKeyHelper() {
    }

    /**
     * @return the app's package name
     */
    public static String buildKey(Application app) {
        return app.getPackageName();
    }
}
