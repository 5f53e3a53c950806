/*
 * Runs one cached-fill waterfall layer of ad loaders. onPreload resets the data manager and starts
 * the layer logs. It then either goes straight to sequential loading when the layer is empty, or
 * asks the reporter to collect units, whose callback stores them and runs runLayer to start the
 * data manager. checkFillCount keeps the manager filling until the server-configured fillCount is
 * reached. Load start and end are each wrapped in data-manager state changes, and destruction logs
 * the unit chain before releasing the manager and the units.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

/**
 * 广告填充单元
 */
public class AdFillUnit extends AdFillBase {

    public String layerTag;
    public List<AdUnit> units;
    public Reporter reporter;
    /**
     * Created with this fill unit as its owner; unit checks, fill decisions and loading state all
     * go through it.
     */
    public final DataManager dataManager;

    public AdFillUnit(LoaderConfig config, PositionConfigBean positionConfig) {
        super(config);
        this.adPlatform = true;
        this.dataManager = new UnitDataManager(this);
        this.reporter = new Reporter(this);
        this.layerTag = "缓存填充";
    }

    public String getLogTag() {
        // Priority and group joined by an underscore, so priority 2 and group "A" give "2_A".
        return priority + "_" + groupName;
    }

    /**
     * Callback for reporter.collectUnits. Stores the list here and in the data manager before
     * runLayer, so isFinished already sees the new units.
     */
    private void applyUnits(List list) {
        units = list;
        dataManager.setUnits(list);
        runLayer();
    }

    @Override
    public void checkFillCount(AbstractAdLoader cacheContext) {
        // With fill enabled and fillCount 3, a count of 1 continues filling from index 1 and a
        // count of 3 logs completion. With fillCount 1 and one fill, only the no-multi-cache error
        // is logged. When fill is disabled, nothing happens.
        if (fillState.getFillCount() < fillCount && isFillEnabled()) {
            AdLogger.warn(priority, logTag + "当前填充个数为：" + fillState.getFillCount()
                    + "，不满足服务器配置的填充个数：" + fillCount + "，继续下探");
            dataManager.continueFilling(cacheContext, fillState.getFillCount());
        } else if (isFillEnabled() && fillCount > 1 && fillState.getFillCount() >= fillCount) {
            // 填充次数已经完成指定次数
            AdLogger.warn(priority, logTag + "当前填充个数为：" + fillState.getFillCount()
                    + "，已满足服务器配置的填充个数：" + fillCount + "，【填充完成】");
        } else if (isFillEnabled() && fillCount <= 1) {
            AdLogger.error(priority, logTag + "当前广告位没有配置瀑布流填充多个缓存");
        }
    }

    public void runLayer() {
        // Once stopped, later unit callbacks start nothing.
        if (stopped) return;
        fillStateList.clear();
        // Null or empty units count as finished, so an empty layer moves on through
        // loadSequentially instead of starting the data manager.
        if (isFinished()) {
            AdLogger.debug(priority, logTag + "整一层的代码位为空，直接开始下一层的请求");
            loadSequentially();
            return;
        }
        fillLog.append(layerTag).append("瀑布流-第[1]层开始执行; ");
        dataManager.start();
        holder.enabled = firstUnit;
    }

    // 整一层的代码位为空时返回 true
    public boolean isLayerEmpty() {
        return isEmpty();
    }

    public boolean isCacheValid() {
        // True once at least one fill has been counted.
        return fillState.getFillCount() > 0;
    }

    public boolean isLogEnabled() {
        return AdLogger.isLogEnabled();
    }

    public void prepareLoad() {
        // The manager is cleared first, then the layer is started under both tags, and only then
        // is the reporter's load ended.
        dataManager.reset();
        dataManager.startLayer(priority, logTag, getLogTag());
        reporter.endLoad(getLogTag(), logTag);
    }

    @Override
    public void beginLoad(AbstractAdLoader cacheContext) {
        // The manager's loading state changes before the base begins loading and its flag changes
        // after, both with false. endLoad mirrors this with true.
        dataManager.setLoadingState(cacheContext, false);
        super.beginLoad(cacheContext);
        dataManager.setLoadingFlag(cacheContext, false);
    }

    @Override
    public void onPreload() {
        AdLogger.debug(priority, logTag + "使用" + this.layerTag + "功能，串行加载广告配置");
        prepareLoad();
        // Defaults to false. An override returning true stops preload after prepareLoad, before
        // any units are collected.
        if (isDelayed()) {
            return;
        }
        // An empty layer skips unit collection: the retry hook runs and sequential loading starts
        // at once.
        if (isLayerEmpty()) {
            AdLogger.info(priority, this.layerTag + "功能，整一层的代码位为空，所有瀑布流都不触发加载");
            onFillRetry();
            loadSequentially();
            return;
        }

        reporter.collectUnits(this::applyUnits);
    }

    public boolean isDelayed() {
        return false;
    }

    @Override
    public void onIdle() {

    }

    public void onFillRetry() {

    }

    @Override
    public boolean isFinished() {
        if (!super.isFinished()) {
            // Before applyUnits runs, units is null, so the layer reads as finished.
            return units == null || units.isEmpty();
        }
        return true;
    }

    @Override
    public void endLoad(AbstractAdLoader cacheContext) {
        dataManager.setLoadingState(cacheContext, true);
        super.endLoad(cacheContext);
        dataManager.setLoadingFlag(cacheContext, true);
    }

    @Override
    public void refreshFill() {
        dataManager.checkUnit();
    }

    @Override
    public boolean isUnitAvailable(AbstractAdLoader cacheContext) {
        return dataManager.checkUnit(cacheContext);
    }

    @Override
    public boolean shouldPreload(AbstractAdLoader cacheContext) {
        // Bidding loaders are preloaded even when the base rule says no.
        return super.shouldPreload(cacheContext)
                || cacheContext.isBidding;
    }

    @Override
    public boolean canFillWith(AbstractAdLoader unit, AbstractAdLoader other) {
        return dataManager.canFill(unit, other);
    }

    @Override
    public boolean needsFill() {
        // Fill is needed only while untried units remain and more than one fill is configured.
        return dataManager.hasUntriedUnits() && fillCount > 1;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void onDestroyed() {
        // The chain walk runs only with logging on. It follows parent links from firstUnit until
        // null, printing each unit's code position, index and manager summary.
        if (isLogEnabled()) {
            AdLogger.debug(getLogTag(), logTag + "开始检查当前Unit状态");
            AbstractAdLoader unit = firstUnit;
            while (unit != null) {
                String unitSummary = dataManager.getUnitSummary(unit);
                AdLogger.debug(getLogTag(), logTag + "代码位[" + unit.getCodePosition() +
                        "],下标[" + unit.sourceCode + "]，" + unitSummary);
                unit = unit.getParentLoader();
            }
            if (bestUnit != null) {
                AdLogger.error(getLogTag(), logTag + "当前加载成功的最高Ecpm代码位[" + bestUnit.getCodePosition() +
                        "],下标[" + bestUnit.sourceCode + "],ecpm[" + bestUnit.getEcpm() + "]");
            }
            AdLogger.debug(getLogTag(), logTag + "检查当前Unit状态结束");
        }
        super.onDestroyed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the manager after the base teardown and drops units, after which isFinished
        // returns true.
        dataManager.destroy();
        units = null;
    }
}
