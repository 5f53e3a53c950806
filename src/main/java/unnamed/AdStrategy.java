/*
 * Finds the ecpm segment of a position's waterfall that a bid price falls into, and packages it as
 * a StrategyItem. create collects the non-null floor prices from the position config and sorts
 * them highest first. It then takes the first floor the price reaches and records that segment's
 * bounds and how many code positions it covers. getSegment renders an item as a text key, and
 * createDefault builds a catch-all item covering the whole waterfall.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自动策略：按 bid 价格找到其所属的瀑布流 Ecpm 分段
 */
public class AdStrategy {

    /**
     * 瀑布流底价从高到低排列，价格落在 [底价i, 底价i-1) 即第 i 段；低于最低底价、价格无效或无瀑布流配置时为 null。
     * requestLimit 大于 0 时，该段最多包含从第 i 个起的 requestLimit 个代码位。
     */
    public static StrategyItem create(int requestLimit, String positionId, int positionType, double ecpm,
                                      String sourcePosition) {
        PositionConfigBean config = PositionConfigStore.getConfig(positionId);
        // NaN is checked explicitly because every comparison with NaN is false.
        if (config == null || ecpm < 0 || Double.isNaN(ecpm)) {
            return null;
        }
        List<Double> floors = new ArrayList<>();
        for (PositionConfigBean.PositionConfigItem item : config.getAdConfig()) {
            if (item.getEcpmPrice() != null) {
                floors.add(item.getEcpmPrice());
            }
        }
        // Duplicate floors are kept. For floors 30, 30 and 10, the segment at index 1 is [30, 30),
        // which no price can ever match.
        Collections.sort(floors, Collections.reverseOrder());
        for (int i = 0; i < floors.size(); i++) {
            if (ecpm >= floors.get(i)) {
                // Example: with floors 30, 20, 10 and ecpm 25, the loop stops at i = 1, giving
                // [20, 30) with count 3 - 1 = 2. A requestLimit of 1 cuts count to 1. An ecpm of 5
                // matches nothing and returns null.
                int count = floors.size() - i;
                if (requestLimit > 0) {
                    count = Math.min(count, requestLimit);
                }
                // The top segment has no floor above it, so its upper bound is positive infinity.
                StrategyItem item = new StrategyItem(positionId, positionType, i, floors.get(i),
                        i == 0 ? Double.POSITIVE_INFINITY : floors.get(i - 1), count);
                item.ecpmPrice = ecpm;
                item.positionCount = count;
                item.sourceName = sourcePosition;
                item.groupTag = sourcePosition;
                return item;
            }
        }
        return null;
    }

    /**
     * 一个策略项：所属分段及本次 bid 的价格信息
     */
    public static class StrategyItem {
        public double ecpmPrice;
        /**
         * positionCount is a double. create stores the code count in it, but createDefault stores
         * the average ecpm, so its meaning depends on which method built the item.
         */
        public double positionCount;
        public String sourceName;
        public String groupTag;
        private final String positionId;
        private final int positionType;
        private final int segmentIndex;
        private final double lowEcpm;
        private final double highEcpm;
        private final int codeCount;

        StrategyItem(String positionId, int positionType, int segmentIndex, double lowEcpm, double highEcpm,
                     int codeCount) {
            this.positionId = positionId;
            this.positionType = positionType;
            this.segmentIndex = segmentIndex;
            this.lowEcpm = lowEcpm;
            this.highEcpm = highEcpm;
            this.codeCount = codeCount;
        }

        /**
         * 没有匹配到分段时的默认策略项：覆盖整个瀑布流
         */
        public static StrategyItem createDefault(String positionId, double maxEcpm, double avgEcpm,
                                                 String sourcePosition) {
            // Segment index -1 marks the default item; getSegment checks this to print the short
            // form.
            StrategyItem item = new StrategyItem(positionId, -1, -1, 0, Double.POSITIVE_INFINITY, -1);
            item.ecpmPrice = maxEcpm;
            item.positionCount = avgEcpm;
            item.sourceName = sourcePosition;
            item.groupTag = sourcePosition;
            return item;
        }

        /**
         * 如 "20001#1[10.0,30.0)x2"：广告位#分段序号[下限,上限)x代码位数，默认项为 "20001#default"
         */
        public String getSegment() {
            if (segmentIndex < 0) {
                return positionId + "#default";
            }
            // The type suffix appears only when positionType is positive, for example
            // "20001#1[10.0,30.0)x2,type3" for type 3.
            return positionId + "#" + segmentIndex + "[" + lowEcpm + "," + highEcpm + ")x" + codeCount
                    + (positionType > 0 ? ",type" + positionType : "");
        }
    }

    /**
     * 竞价结果价格信息
     */
    public interface PriceInfo {
        Double getEcpm();

        Double getPrice();

        int getRank();
    }
}
