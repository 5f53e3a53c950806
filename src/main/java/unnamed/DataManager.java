/*
 * Contract for a fill layer that loads its units one at a time. Units are set, start begins
 * loading, and each finished load reports back through continueFilling or setLoadingState.
 * checkUnit() resumes filling when the layer is idle and the pool is below its target.
 */
package unnamed;

import java.util.List;

/**
 * 填充层的单元状态与串行推进
 */
public interface DataManager {

    void setUnits(List units);

    /**
     * 池中个数为 count、仍未达到填充个数：继续加载下一个单元
     */
    void continueFilling(AbstractAdLoader unit, int count);

    void start();

    void reset();

    /**
     * 空闲且池中个数低于填充个数时继续加载
     */
    void checkUnit();

    void destroy();

    void startLayer(String priority, String logTag, String layerLogTag);

    /**
     * 单元的加载是否已结束
     */
    void setLoadingState(AbstractAdLoader unit, boolean ended);

    /**
     * 记下正在加载的单元；ended 为 true 时该单元不再算正在加载
     */
    void setLoadingFlag(AbstractAdLoader unit, boolean ended);

    /**
     * 单元属于本层且尚未加载结束
     */
    boolean checkUnit(AbstractAdLoader unit);

    /**
     * unit 可以存入缓存：不是 other，且本轮还没有存入过
     */
    boolean canFill(AbstractAdLoader unit, AbstractAdLoader other);

    /**
     * 是否还有未尝试的单元
     */
    boolean hasUntriedUnits();

    String getUnitSummary(AbstractAdLoader unit);
}
