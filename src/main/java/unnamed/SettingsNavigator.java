/*
 * Opens three screens through one helper that adds FLAG_ACTIVITY_NEW_TASK; a null context falls
 * back to AdContextProvider's context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开设置页和反馈页
 */
public class SettingsNavigator {

    /**
     * 本应用在系统设置里的详情页
     */
    public static void openSetting(Context context) {
        Context ctx = context != null ? context : AdContextProvider.getContext();
        // fromParts builds package:<package name>, which tells the details screen which app to
        // show.
        start(ctx, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", ctx.getPackageName(), null)));
    }

    /**
     * 系统设置首页
     */
    public static void openSystemSetting() {
        start(AdContextProvider.getContext(), new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * 意见反馈页
     */
    public static void openFeedback(Context context) {
        Context ctx = context != null ? context : AdContextProvider.getContext();
        start(ctx, new Intent(ctx, FeedbackActivity.class));
    }

    /**
     * The context may be the application, so the screen starts in a new task.
     */
    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context without this flag makes startActivity
        // throw AndroidRuntimeException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
