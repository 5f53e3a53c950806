/*
 * Wraps the position id that a load targets; its string form is that id, which reports send as the
 * request field.
 */
package unnamed;

/**
 * 一次广告请求：要加载的广告位
 */
public class AdRequest {

    private final String positionId;

    public AdRequest(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    @Override
    public String toString() {
        return positionId;
    }

    /**
     * 请求选项
     */
    public static class Options {
    }
}
