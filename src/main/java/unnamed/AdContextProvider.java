/*
 * Static entry point that init must fill before most other calls. init stores the application and
 * SdkConfig, tracks the top activity, writes a one-time install attribution and registers the ad
 * source. The getters that check for null answer null or false before init, while getUserId and
 * clearRewardCache use the application directly and so require init first. The device id,
 * attribution and signed-in user live in separate private SharedPreferences files. Events go
 * straight to StatsServer, and preLoadAd asks CacheManager to preload every configured position.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talratra.guang.adsource.csjsource.CSJSource;
import com.talratra.guang.base.services.function.FunctionInnerBuy;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.UUID;

import standin.StatsServer;

/**
 * SDK 入口：保存应用、配置和栈顶 Activity，并提供设备、上报、消息、账号、支付等能力
 */
public class AdContextProvider {

    private static final String TAG = "ygsdk";

    /**
     * How long a filled ad stays valid before it counts as expired.
     */
    private static final int AD_VALID_SECONDS = 30 * 60;

    /**
     * The SDK's own preferences; the install's attribution is kept there.
     */
    private static final String PREFS = "ygsdk";

    private static final String KEY_ATTRIBUTION = "attribution";

    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * Where the signed-in user is recorded.
     */
    private static final String PREFS_USER = "ygsdk_user";

    private static final String KEY_USER_ID = "user_id";

    /**
     * Reward results kept for verification.
     */
    private static final String PREFS_REWARD = "ygsdk_reward";

    private static final AdContextProvider INSTANCE = new AdContextProvider();

    private static final InternalMessageManager MESSAGE_MANAGER = new InternalMessageManager();

    private static final FunctionInnerBuy INNER_BUY = new FunctionInnerBuy();

    private static Application application;

    private static SdkConfig sdkConfig;

    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    /**
     * 启动 SDK：记下应用和配置，跟踪栈顶 Activity，首次启动时记录安装归因
     */
    public static void init(Application app, SdkConfig config) {
        // The statics are overwritten on every call, so a second init replaces the config and
        // registers another tracker.
        application = app;
        sdkConfig = config;
        app.registerActivityLifecycleCallbacks(new TopActivityTracker());
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Attribution is written only once per install. Any stored value, including the fallback
        // returned by a failed build, stops later inits from building it again.
        if (!prefs.contains(KEY_ATTRIBUTION)) {
            prefs.edit().putString(KEY_ATTRIBUTION, buildAttribution(app, config)).apply();
        }
        AdSdkRegistry.register(new CSJSource(), AD_VALID_SECONDS);
        AdLogger.i(TAG, "SDK init, appId " + config.getAppId());
    }

    /**
     * 安装归因：渠道、安装来源和首次安装时间
     */
    private static String buildAttribution(Application app, SdkConfig config) {
        try {
            PackageManager pm = app.getPackageManager();
            String installer = pm.getInstallerPackageName(app.getPackageName());
            JSONObject json = new JSONObject();
            json.put("channel", config.getCdId());
            // A null installer is stored as an empty string, so the JSON always carries the key.
            json.put("installer", installer == null ? "" : installer);
            json.put("firstInstallTime", pm.getPackageInfo(app.getPackageName(), 0).firstInstallTime);
            return json.toString();
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            AdLogger.w(TAG, "attribution failed: " + e);
            return "";
        }
    }

    /**
     * The install's attribution JSON as kept by the SDK, null before init.
     */
    public static String getAttribution() {
        return application == null ? null
                : application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ATTRIBUTION, null);
    }

    public static AdContextProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The host's custom reward verifier, null when it set none.
     */
    public RewardVerifier getRewardVerifier() {
        // Null both before init and when the config has no verifier.
        return sdkConfig == null ? null : sdkConfig.getRewardVerifier();
    }

    /**
     * Rewards are verified (and their results kept) only when the host set a verifier.
     */
    public static boolean isRewardEnabled() {
        return getInstance().getRewardVerifier() != null;
    }

    public static void clearRewardCache() {
        application.getSharedPreferences(PREFS_REWARD, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public static String getAppId() {
        return sdkConfig == null ? null : sdkConfig.getAppId();
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    /**
     * Whether the SDK has been started.
     */
    public static boolean isEnabled() {
        return application != null;
    }

    /**
     * 设备id：ANDROID_ID；设备没有时用本次安装首次生成并保存的id
     */
    public static String getDeviceId(Context context) {
        // A null context falls back to the application, so a call without a context needs init
        // first.
        Context ctx = context != null ? context : application;
        String androidId = DeviceUtils.getAndroidId((Application) ctx.getApplicationContext());
        // A non-empty ANDROID_ID is used as is. Otherwise a random UUID is made on the first call
        // and saved, so later calls return the same id for as long as the preferences survive.
        if (!androidId.isEmpty()) {
            return androidId;
        }
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // apply writes in the background, but later reads in this process already see the new
            // value.
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * 预加载所有已配置的广告位
     */
    public static void preLoadAd() {
        for (String positionId : PositionConfigStore.getPositionIds()) {
            AdLogger.i(TAG, "preload position " + positionId);
            CacheManager.getInstance().preload(positionId, false);
        }
    }

    /**
     * 上报自定义事件
     */
    public static void reportEvent(String name, JSONObject values) {
        StatsServer.post(name, values);
    }

    /**
     * 上报用户行为
     */
    public static void triggerBehavior(int code, String value) {
        JSONObject fields = new JSONObject();
        // A failed put is only logged; the event is still posted with whatever fields were set.
        try {
            fields.put("code", code);
            fields.put("value", value);
        } catch (JSONException e) {
            AdLogger.w(TAG, "behavior " + code + ": " + e);
        }
        StatsServer.post("behavior", fields);
    }

    public static Activity getTopActivity() {
        return topActivity.get();
    }

    public static InternalMessageManager getInternalMessageManager() {
        return MESSAGE_MANAGER;
    }

    /**
     * The signed-in user's id, null when nobody is signed in.
     */
    public static String getUserId() {
        return application.getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).getString(KEY_USER_ID, null);
    }

    /**
     * 退出登录：清除已登录用户
     */
    public static void logout(Activity activity) {
        // Uses the activity as context when one is given, else the application. The whole user
        // file is cleared, not just the id key.
        Context ctx = activity != null ? activity : application;
        ctx.getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).edit().clear().apply();
        AdLogger.i(TAG, "user signed out");
    }

    public static FunctionInnerBuy getInnerBuy() {
        return INNER_BUY;
    }

    /**
     * Keeps the last created or resumed activity as the top one.
     */
    private static final class TopActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // A weak reference lets a finished activity be collected even when it was the last one
            // tracked.
            topActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears only when the destroyed activity is the tracked one, so destroying a
            // background activity keeps the current top.
            if (topActivity.get() == activity) {
                topActivity = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
