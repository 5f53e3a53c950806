/*
 * Keeps an in-memory record, per code position, of the material ids already shown there, and
 * answers whether a returned material repeats one of them. The rules come from the settings'
 * windControl object. isEnabled first checks the global WindControlSwitch, then looks for a rule
 * that matches source, ad type and bid or waterfall mode. recordMaterial, isDuplicate and
 * showMaterial share one map, locked on the map itself. The record lasts only for the process, or
 * until clearShownMaterials runs.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 素材重复控制（风控）：按代码位记录已展示的素材，同一代码位再次返回相同素材时判为重复。
 * 开关按广告源、广告类型、bid/瀑布流取自配置 "windControl"。
 */
public class AdConstants {

    private static final String TAG = "ygsdk_WIND_CONTROL";

    /**
     * 风控批次key，非空时随加载成功上报
     */
    public static String KEY_WIND = windConfig().optString("key");

    /**
     * 非空且风控开启时，替换代码位的素材id
     */
    public static String materialOverride = windConfig().optString("materialOverride");

    // 代码位 -> 已展示的素材id
    private static final Map<String, Set<String>> shownMaterials = new HashMap<>();

    /**
     * Forgets every shown material, as a new install would have none.
     */
    static void clearShownMaterials() {
        synchronized (shownMaterials) {
            shownMaterials.clear();
        }
    }

    /**
     * Read again on each call. A missing windControl gives an empty object, so callers can chain
     * opt lookups without null checks. The static KEY_WIND and materialOverride fields take their
     * values from it only once, when the class is initialized.
     */
    private static JSONObject windConfig() {
        JSONObject wind = PositionConfigStore.settings().optJSONObject("windControl");
        return wind != null ? wind : new JSONObject();
    }

    /**
     * 该广告源、该广告类型在 bid（isBid）或瀑布流下是否开启素材重复控制
     */
    public static boolean isEnabled(String productId, int adType, boolean isBid) {
        if (!WindControlSwitch.isWindControlEnabled()) {
            return false;
        }
        // With no rules array, control is off. A rule matches only when source, adType and the
        // mode key all agree. For example, {source: p, adType: 2, bid: true} enables isEnabled(p,
        // 2, true) but not isEnabled(p, 2, false), because the absent waterfall key reads as
        // false. A rule without adType matches only adType -1.
        JSONArray rules = windConfig().optJSONArray("rules");
        if (rules == null) {
            return false;
        }
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            if (rule != null && TextUtils.equals(rule.optString("source"), productId)
                    && rule.optInt("adType", -1) == adType
                    && rule.optBoolean(isBid ? "bid" : "waterfall")) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkWindControl(String slotName, int adType, boolean isBid) {
        // Delegates unchanged, so the slot name is compared against each rule's source field.
        return isEnabled(slotName, adType, isBid);
    }

    /**
     * 记录代码位展示过的素材，空素材不记录
     */
    public static void recordMaterial(String productId, String codePosition, String materialId) {
        if (TextUtils.isEmpty(codePosition) || TextUtils.isEmpty(materialId)) {
            return;
        }
        synchronized (shownMaterials) {
            Set<String> materials = shownMaterials.get(codePosition);
            // The set is created on the first record for a position. Adding an id that is already
            // present changes nothing, so counts are of distinct materials.
            if (materials == null) {
                materials = new HashSet<>();
                shownMaterials.put(codePosition, materials);
            }
            materials.add(materialId);
        }
        AdLogger.logI(TAG, "[" + productId + "]代码位[" + codePosition + "]记录素材：" + materialId);
    }

    /**
     * 该代码位是否已展示过此素材
     */
    public static boolean isDuplicate(String codePosition, String adId) {
        synchronized (shownMaterials) {
            Set<String> materials = shownMaterials.get(codePosition);
            // A position with nothing recorded answers false.
            return materials != null && materials.contains(adId);
        }
    }

    public static boolean isDuplicateMaterial(String slotId, String materialId) {
        return isDuplicate(slotId, materialId);
    }

    /**
     * 展示时输出本次素材；日志开启时在页面上提示
     */
    public static void showMaterial(Activity activity, String productId, String materialId,
                                    String codePosition, int adType, boolean isBid) {
        int count;
        synchronized (shownMaterials) {
            Set<String> materials = shownMaterials.get(codePosition);
            count = materials == null ? 0 : materials.size();
        }
        String msg = "[" + productId + "]" + (isBid ? "Bid" : "瀑布流") + "类型[" + adType + "]代码位["
                + codePosition + "]展示素材：" + materialId + "，已记录素材数：" + count;
        AdLogger.logI(TAG, msg);
        if (activity != null && AdLogger.isLogEnabled()) {
            // The toast goes through runOnUiThread, so this method can be called from any thread.
            // The toast appears only while the log switch is on.
            activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
