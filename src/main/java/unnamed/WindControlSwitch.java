/*
 * A missing windControl object or enabled key counts as off, because optBoolean returns false for
 * them.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 素材重复控制（风控）总开关
 */
public class WindControlSwitch {

    /**
     * 配置 "windControl.enabled"
     */
    public static boolean isWindControlEnabled() {
        JSONObject wind = PositionConfigStore.settings().optJSONObject("windControl");
        return wind != null && wind.optBoolean("enabled");
    }
}
