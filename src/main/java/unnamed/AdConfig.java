/*
 * Mutable holder for one loader's ad-source settings: price, floor price, source type, the report,
 * source, stats, position and strategy ids, position type and an enabled flag. Every field has a
 * setter, but only the source id can be read back, through getSourceCode.
 */
package unnamed;

/**
 * 单个加载器的广告源配置（价格、来源、统计id），随加载器上报
 */
public class AdConfig {

    /**
     * These are boxed, so price and floor stay null until set, while the primitive int fields
     * default to 0.
     */
    private Double ecpm;
    private Double floorEcpm;
    private int sourceType;
    private String reportId;
    private String sourceId;
    private String statsId;
    private String positionId;
    private String stgId;
    private int adPositionType;
    /**
     * A new config counts as enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;

    public void setEcpm(Double ecpm) {
        this.ecpm = ecpm;
    }

    public void setFloorEcpm(Double floorEcpm) {
        this.floorEcpm = floorEcpm;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setStatsId(String statsId) {
        this.statsId = statsId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setStgId(String stgId) {
        this.stgId = stgId;
    }

    public void setAdPositionType(int adPositionType) {
        this.adPositionType = adPositionType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 广告源编码，即设置的广告源id
     */
    public String getSourceCode() {
        return sourceId;
    }
}
