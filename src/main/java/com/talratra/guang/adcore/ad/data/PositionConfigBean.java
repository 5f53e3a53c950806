package com.talratra.guang.adcore.ad.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 广告位配置：瀑布流代码位（adConfig）与 bidding 代码位（bidConfigs），由配置 JSON 填充
 */
public class PositionConfigBean {

    private String adPosName;
    private String vAdPosId;
    private String cpAdPosId;
    private String vadPosName;
    private String predictId;
    private int autoStrategyType;
    private boolean configFromCache;
    private boolean algStrategy;
    private boolean openFallback;
    private int fillCount;
    private Map<String, Double> predictEcpmMap = new HashMap<>();
    private List<PositionConfigItem> adConfig = new ArrayList<>();
    private List<PositionConfigItem> bidConfigs = new ArrayList<>();

    /**
     * 自动策略类型大于 0 表示该代码位走自动策略
     */
    public static boolean isAutoStrategy(int autoStrategyType) {
        return autoStrategyType > 0;
    }

    /**
     * 由一个广告位的 JSON 对象构建
     */
    public static PositionConfigBean fromJson(JSONObject o) {
        PositionConfigBean bean = new PositionConfigBean();
        bean.adPosName = o.optString("adPosName", null);
        bean.vAdPosId = o.optString("vAdPosId", null);
        bean.cpAdPosId = o.optString("cpAdPosId", null);
        bean.vadPosName = o.optString("vadPosName", null);
        bean.predictId = o.optString("predictId", null);
        bean.autoStrategyType = o.optInt("autoStrategyType");
        bean.configFromCache = o.optBoolean("configFromCache");
        bean.algStrategy = o.optBoolean("algStrategy");
        bean.openFallback = o.optBoolean("openFallback");
        bean.fillCount = o.optInt("fillCount");
        JSONObject predict = o.optJSONObject("predictEcpmMap");
        if (predict != null) {
            for (Iterator<String> it = predict.keys(); it.hasNext(); ) {
                String key = it.next();
                bean.predictEcpmMap.put(key, predict.optDouble(key));
            }
        }
        readItems(o.optJSONArray("adConfig"), bean.adConfig);
        readItems(o.optJSONArray("bidConfigs"), bean.bidConfigs);
        return bean;
    }

    private static void readItems(JSONArray array, List<PositionConfigItem> out) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                out.add(PositionConfigItem.fromJson(item));
            }
        }
    }

    public String getAdPosName() {
        return adPosName;
    }

    public String getVAdPosId() {
        return vAdPosId;
    }

    public String getCpAdPosId() {
        return cpAdPosId;
    }

    public String getVadPosName() {
        return vadPosName;
    }

    public String getPredictId() {
        return predictId;
    }

    public int getAutoStrategyType() {
        return autoStrategyType;
    }

    public boolean isConfigFromCache() {
        return configFromCache;
    }

    public boolean isAlgStrategy() {
        return algStrategy;
    }

    /**
     * 该广告位是否开启兜底缓存池
     */
    public boolean isOpenFallback() {
        return openFallback;
    }

    /**
     * 缓存层需要填充的广告个数
     */
    public int getFillCount() {
        return fillCount;
    }

    public Map<String, Double> getPredictEcpmMap() {
        return predictEcpmMap;
    }

    public List<PositionConfigItem> getAdConfig() {
        return adConfig;
    }

    public List<PositionConfigItem> getBidConfigs() {
        return bidConfigs;
    }

    /**
     * 单个代码位配置
     */
    public static class PositionConfigItem {

        private String adId;
        private String adProductID;
        private String materialId;
        private int adType;
        private String adTypeName;
        private int adStyle;
        private int adPositionType;
        private String adPositionTypeName;
        private String vAdPosId;
        private String cpAdPosId;
        private String vadPosName;
        private String adPosName;
        private Double ecpmPrice;
        private Double thirdEcpm;
        private Double ecpmLimit;
        private long bestWaiting;
        private int priorityS;
        private int weightL;
        private int property;
        private String recordShowCountKey;
        private int maxShowCount;
        private boolean openShare;
        private boolean usePresetCache;
        private String ip;
        private int errorClickRate;
        private int screenAdCountDown;
        private int muted;
        private boolean shakeStatus;
        private int autoStrategyType;
        private String autoStrategyId;
        private String useLocalStgReason;
        private String stgId;
        private String stgName;
        private String crowdId;
        private String moduleId;
        private String moduleName;

        static PositionConfigItem fromJson(JSONObject o) {
            PositionConfigItem i = new PositionConfigItem();
            i.adId = o.optString("adId", null);
            i.adProductID = o.optString("adProductID", null);
            i.materialId = o.optString("materialId", null);
            i.adType = o.optInt("adType");
            i.adTypeName = o.optString("adTypeName", null);
            i.adStyle = o.optInt("adStyle");
            i.adPositionType = o.optInt("adPositionType");
            i.adPositionTypeName = o.optString("adPositionTypeName", null);
            i.vAdPosId = o.optString("vAdPosId", null);
            i.cpAdPosId = o.optString("cpAdPosId", null);
            i.vadPosName = o.optString("vadPosName", null);
            i.adPosName = o.optString("adPosName", null);
            i.ecpmPrice = optDouble(o, "ecpmPrice");
            i.thirdEcpm = optDouble(o, "thirdEcpm");
            i.ecpmLimit = optDouble(o, "ecpmLimit");
            i.bestWaiting = o.optLong("bestWaiting");
            i.priorityS = o.optInt("priorityS");
            i.weightL = o.optInt("weightL");
            i.property = o.optInt("property");
            i.recordShowCountKey = o.optString("recordShowCountKey", null);
            i.maxShowCount = o.optInt("maxShowCount");
            i.openShare = o.optBoolean("openShare");
            i.usePresetCache = o.optBoolean("usePresetCache");
            i.ip = o.optString("ip", null);
            i.errorClickRate = o.optInt("errorClickRate");
            i.screenAdCountDown = o.optInt("screenAdCountDown");
            i.muted = o.optInt("muted");
            i.shakeStatus = o.optBoolean("shakeStatus");
            i.autoStrategyType = o.optInt("autoStrategyType");
            i.autoStrategyId = o.optString("autoStrategyId", null);
            i.useLocalStgReason = o.optString("useLocalStgReason", null);
            i.stgId = o.optString("stgId", null);
            i.stgName = o.optString("stgName", null);
            i.crowdId = o.optString("crowdId", null);
            i.moduleId = o.optString("moduleId", null);
            i.moduleName = o.optString("moduleName", null);
            return i;
        }

        // 缺省的价格为 null，而不是 0
        private static Double optDouble(JSONObject o, String key) {
            return o.isNull(key) ? null : o.optDouble(key);
        }

        /**
         * 代码位id，格式 "codeId#sessionTag"
         */
        public String getAdId() {
            return adId;
        }

        /**
         * 广告源名称，如 "CSJ"
         */
        public String getAdProductID() {
            return adProductID;
        }

        /**
         * 该代码位下发广告的素材id（广告网络替身按它返回素材）
         */
        public String getMaterialId() {
            return materialId;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }

        public int getAdType() {
            return adType;
        }

        public String getAdTypeName() {
            return adTypeName;
        }

        public int getAdStyle() {
            return adStyle;
        }

        public int getAdPositionType() {
            return adPositionType;
        }

        public String getAdPositionTypeName() {
            return adPositionTypeName;
        }

        public String getVAdPosId() {
            return vAdPosId;
        }

        public String getCpAdPosId() {
            return cpAdPosId;
        }

        public String getVadPosName() {
            return vadPosName;
        }

        public String getAdPosName() {
            return adPosName;
        }

        /**
         * 底价
         */
        public Double getEcpmPrice() {
            return ecpmPrice;
        }

        /**
         * bidding 代码位的三方报价
         */
        public Double getThirdEcpm() {
            return thirdEcpm;
        }

        public Double getEcpmLimit() {
            return ecpmLimit;
        }

        /**
         * 加载超时时间（毫秒）
         */
        public long getBestWaiting() {
            return bestWaiting;
        }

        public int getPriorityS() {
            return priorityS;
        }

        public int getWeightL() {
            return weightL;
        }

        /**
         * 2 和 5 表示 bidding 代码位
         */
        public int getProperty() {
            return property;
        }

        public String getRecordShowCountKey() {
            return recordShowCountKey;
        }

        public int getMaxShowCount() {
            return maxShowCount;
        }

        public boolean isOpenShare() {
            return openShare;
        }

        public boolean isUsePresetCache() {
            return usePresetCache;
        }

        public String getIp() {
            return ip;
        }

        public int getErrorClickRate() {
            return errorClickRate;
        }

        public int getScreenAdCountDown() {
            return screenAdCountDown;
        }

        public int getMuted() {
            return muted;
        }

        public boolean isShakeStatus() {
            return shakeStatus;
        }

        public int getAutoStrategyType() {
            return autoStrategyType;
        }

        public String getAutoStrategyId() {
            return autoStrategyId;
        }

        public String getUseLocalStgReason() {
            return useLocalStgReason;
        }

        public String getStgId() {
            return stgId;
        }

        public String getStgName() {
            return stgName;
        }

        public String getCrowdId() {
            return crowdId;
        }

        public String getModuleId() {
            return moduleId;
        }

        public String getModuleName() {
            return moduleName;
        }
    }
}
