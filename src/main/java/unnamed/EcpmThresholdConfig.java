/*
 * Reads the optional ecpmThreshold from the config file's global settings. A failed config read
 * gives an empty settings object, so the result is null then as well.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 共享缓存的 ecpm 门槛价
 */
public class EcpmThresholdConfig {

    /**
     * 配置 "ecpmThreshold"，未配置时为 null
     */
    public static Double getEcpmThreshold() {
        JSONObject settings = PositionConfigStore.settings();
        return settings.isNull("ecpmThreshold") ? null : settings.optDouble("ecpmThreshold");
    }
}
