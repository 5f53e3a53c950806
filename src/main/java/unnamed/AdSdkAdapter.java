/*
 * Builds the record sent for bidding auto-strategy reports. buildAdInfo fills price, type and slot
 * from its arguments, then looks up the ad's code id across every stored position config, bidding
 * items before waterfall items. It copies the matching item's source, position type and strategy
 * into the record, and AdSessionInfo.Tracker serializes the result with fastjson.
 */
package unnamed;

import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.Arrays;
import java.util.List;

/**
 * 组装 bidding 自动策略埋点信息
 */
public class AdSdkAdapter {

    /**
     * 按 adId 的代码位（"codeId#sessionTag" 的 codeId）在广告位配置中找到代码位，补全来源、广告位类型与策略；
     * 找不到时来源取 slotKey。
     */
    public static AdInfo buildAdInfo(String adId, int adType, String slotKey, double price, String slotName) {
        AdInfo info = new AdInfo();
        info.adType = adType;
        info.bidPrice = price;
        info.adSlot = slotName;
        // The source name is the slot key and is kept even when an item is found; only sourceTag
        // comes from the item.
        info.sourceName = slotKey;
        PositionConfigBean.PositionConfigItem item = findItem(adId);
        if (item != null) {
            info.sourceTag = item.getAdProductID();
            info.adPosType = item.getAdPositionType();
            // Without a match, strategyConfig stays null and adPosType stays 0.
            info.strategyConfig = new StrategyConfig(item.getStgId(), item.getStgName(), item.getPriorityS());
        }
        return info;
    }

    private static PositionConfigBean.PositionConfigItem findItem(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        // Only the part before the first '#' is compared, so "123#a" matches an item whose id is
        // "123#b".
        String codeId = adId.split("#")[0];
        for (String positionId : PositionConfigStore.getPositionIds()) {
            PositionConfigBean config = PositionConfigStore.getConfig(positionId);
            // Positions are searched in store order and the first match wins, so a code id shared
            // by two positions resolves to the earlier one.
            for (List<PositionConfigBean.PositionConfigItem> items
                    : Arrays.asList(config.getBidConfigs(), config.getAdConfig())) {
                for (PositionConfigBean.PositionConfigItem item : items) {
                    if (item.getAdId() != null && codeId.equals(item.getAdId().split("#")[0])) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 埋点信息，以 fastjson 序列化
     */
    public static class AdInfo {
        public double bidPrice;
        public String sourceTag;
        public String sourceName;
        public int adType;
        public int adPosType;
        public String adSlot;
        public StrategyConfig strategyConfig;
    }

    /**
     * 代码位所属策略
     */
    public static class StrategyConfig {
        private final String configId;
        private final String name;
        private final int priority;

        StrategyConfig(String configId, String name, int priority) {
            this.configId = configId;
            this.name = name;
            this.priority = priority;
        }

        public String getConfigId() {
            return configId;
        }

        public String getName() {
            return name;
        }

        public int getPriority() {
            return priority;
        }
    }
}
