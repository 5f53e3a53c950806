/*
 * Reads the Settings.Secure Android id through the application's content resolver. A missing value
 * becomes an empty string.
 */
package unnamed;

import android.app.Application;
import android.provider.Settings;

/**
 * Ids of this device.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * @return the device's Android id, or "" when it has none
     */
    public static String getAndroidId(Application app) {
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
