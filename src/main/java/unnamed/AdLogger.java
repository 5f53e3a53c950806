/*
 * All the alias names lead into write and differ only in the level they pass. The volatile switch
 * is package-private, so code in this package can turn logging off and every thread sees the
 * change at once. AdConstants also reads the switch through isLogEnabled to decide whether to show
 * toasts.
 */
package unnamed;

import android.util.Log;

/**
 * The SDK's logger: every name below writes level, tag and message to {@link Log}, while the log
 * switch is on.
 */
public final class AdLogger {

    /**
     * The log switch, on by default.
     */
    static volatile boolean enabled = true;

    private AdLogger() {
    }

    public static boolean isLogEnabled() {
        return enabled;
    }

    /**
     * Despite its general name, log writes at INFO level.
     */
    public static void log(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void v(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    /**
     * The flag is appended to the message.
     */
    public static void i(String tag, String msg, boolean flag) {
        // For example, i(t, "done", true) logs "done, true".
        write(Log.INFO, tag, msg + ", " + flag);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void logD(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logI(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logW(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    /**
     * The flag is appended to the message.
     */
    public static void error(String tag, String msg, boolean flag) {
        write(Log.ERROR, tag, msg + ", " + flag);
    }

    public static void logDebug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    /**
     * The extra value (a flag or a price) is appended to the message.
     */
    public static void logDebug(String tag, String msg, Object extra) {
        // A null extra prints as "null".
        write(Log.DEBUG, tag, msg + ", " + extra);
    }

    public static void logInfo(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void logError(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    private static void write(int level, String tag, String msg) {
        // Checked on every call, so callers still build their messages while logging is off; the
        // messages are just dropped.
        if (enabled) {
            // A null tag falls back to "ygsdk", and String.valueOf turns a null message into
            // "null", so neither reaches Log.println as null.
            Log.println(level, tag == null ? "ygsdk" : tag, String.valueOf(msg));
        }
    }
}
