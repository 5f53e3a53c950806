/*
 * Thin lookup over PositionConfigStore. getConfig guards against a null id, parse hands the JSON
 * to PositionConfigBean.fromJson, and getPositionType takes its type from the first configured
 * item.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONObject;

import java.util.List;

/**
 * 广告位配置解析与查询
 */
public class PositionConfigParser {

    /**
     * 返回该广告位已存储的配置，没有时为 null
     */
    public static PositionConfigBean getConfig(String positionId) {
        if (positionId == null) {
            return null;
        }
        return PositionConfigStore.getConfig(positionId);
    }

    /**
     * 解析一个广告位的 JSON 配置
     */
    static PositionConfigBean parse(JSONObject position) {
        return PositionConfigBean.fromJson(position);
    }

    /**
     * 广告位类型取自其第一个代码位（瀑布流优先），未配置时为 -1
     */
    public static int getPositionType(String positionKey) {
        PositionConfigBean config = getConfig(positionKey);
        if (config == null) {
            return -1;
        }
        // Waterfall items win; bid configs are read only when the waterfall list is empty.
        // Example: an empty adConfig and one bid item of type 3 give 3.
        List<PositionConfigBean.PositionConfigItem> items =
                !config.getAdConfig().isEmpty() ? config.getAdConfig() : config.getBidConfigs();
        return items.isEmpty() ? -1 : items.get(0).getAdPositionType();
    }
}
