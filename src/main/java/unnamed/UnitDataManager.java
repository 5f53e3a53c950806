/*
 * Walks a layer's unit list one loader at a time. start records the first unit's loader on the
 * layer and calls loadNext. loadNext starts the first unit, counting from the cursor, that the
 * layer wants preloaded and can use. When a load ends, setLoadingFlag clears loading and
 * continueFilling moves on to the next unit. Once every unit has been tried, the layer's
 * loadSequentially takes over. The loading field holds the single loader in flight, and
 * checkUnit() reads it so that a second loader is never started alongside it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 按顺序逐个加载填充层的单元
 */
public class UnitDataManager implements DataManager {

    private final AdFillUnit layer;
    private final List<AdUnit> units = new ArrayList<>();
    /**
     * Cursor into units; setUnits and reset set it back to 0.
     */
    private int next;
    // 正在加载的单元
    private AbstractAdLoader loading;
    private String tag = "ygsdk";

    public UnitDataManager(AdFillUnit layer) {
        this.layer = layer;
    }

    @Override
    public void setUnits(List list) {
        units.clear();
        for (Object unit : list) {
            units.add((AdUnit) unit);
        }
        next = 0;
    }

    @Override
    public void continueFilling(AbstractAdLoader unit, int count) {
        AdLogger.debug(tag, layer.logTag + "代码位[" + unit.getCodePosition() + "]结束，池中个数：" + count);
        loadNext();
    }

    @Override
    public void start() {
        // Null for an empty list; loadNext then hands over to the layer at once.
        layer.firstUnit = units.isEmpty() ? null : units.get(0).loader;
        loadNext();
    }

    @Override
    public void reset() {
        units.clear();
        next = 0;
        loading = null;
    }

    @Override
    public void checkUnit() {
        // Example: fillCount 3 with 2 filled and nothing loading resumes from the cursor; while a
        // loader is in flight this does nothing.
        if (loading == null && layer.fillState.getFillCount() < layer.fillCount) {
            loadNext();
        }
    }

    @Override
    public void destroy() {
        reset();
    }

    @Override
    public void startLayer(String priority, String logTag, String layerLogTag) {
        tag = priority;
        AdLogger.debug(tag, logTag + "[" + layerLogTag + "] 开始串行填充，填充个数：" + layer.fillCount);
    }

    @Override
    public void setLoadingState(AbstractAdLoader unit, boolean ended) {
        AdUnit adUnit = unitOf(unit);
        if (adUnit != null) {
            adUnit.ended = ended;
        }
    }

    @Override
    public void setLoadingFlag(AbstractAdLoader unit, boolean ended) {
        if (!ended) {
            loading = unit;
        } else if (loading == unit) {
            loading = null;
        }
    }

    @Override
    public boolean checkUnit(AbstractAdLoader unit) {
        AdUnit adUnit = unitOf(unit);
        return adUnit != null && !adUnit.ended;
    }

    @Override
    public boolean canFill(AbstractAdLoader unit, AbstractAdLoader other) {
        return unit != other && !layer.fillStateList.contains(unit);
    }

    @Override
    public boolean hasUntriedUnits() {
        return next < units.size();
    }

    @Override
    public String getUnitSummary(AbstractAdLoader unit) {
        AdUnit adUnit = unitOf(unit);
        return (adUnit == null ? "不在本层" : adUnit.ended ? "加载结束" : "未结束")
                + (layer.fillStateList.contains(unit) ? "，已存入缓存" : "");
    }

    /**
     * 加载下一个需要预加载且可用的单元；单元用完时交给下一层
     */
    private void loadNext() {
        while (next < units.size() && !layer.stopped) {
            // The cursor moves before the load starts, so the next call goes on to the next unit
            // instead of starting this one again.
            AdUnit unit = units.get(next++);
            if (layer.shouldPreload(unit.loader) && layer.isUnitAvailable(unit.loader)) {
                layer.beginLoad(unit.loader);
                return;
            }
            // 跳过的单元不再由本层加载
            unit.ended = true;
        }
        // A stopped layer ends the walk without handing over.
        if (layer.stopped) {
            return;
        }
        AdLogger.debug(tag, layer.logTag + "本层代码位已全部尝试，池中个数：" + layer.fillState.getFillCount());
        layer.loadSequentially();
    }

    private AdUnit unitOf(AbstractAdLoader loader) {
        for (AdUnit unit : units) {
            if (unit.loader == loader) {
                return unit;
            }
        }
        return null;
    }
}
