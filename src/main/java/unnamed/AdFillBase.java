/*
 * Base of a serial fill layer. beginLoad records the unit in holder and posts its load to the main
 * handler, and the outcome comes back through onRetryComplete or onParentFailed to endLoad.
 * endLoad puts a loaded unit that the subclass accepts into the shared cache pool for this
 * position. It then calls the subclass's checkFillCount, which decides the next step. When the
 * layer is done, loadSequentially hands over to the next fill layer or ends the fill. FillState
 * reads the live pool size, so progress counts every ad in that pool for the position.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 串行填充层的基类：逐个加载本层的代码位（单元），加载成功的存入广告位的缓存池，
 * 直到池中该广告位的个数达到配置的填充个数
 */
public abstract class AdFillBase extends AdItemWithBid {

    public boolean adPlatform;
    // 日志 tag
    public String priority = "ygsdk_FILL";
    public final FillState fillState = new FillState();
    // 配置的填充个数
    public int fillCount;
    public boolean stopped;
    // 本轮存入缓存的单元
    public final List<AbstractAdLoader> fillStateList = new ArrayList<>();
    public final StringBuilder fillLog = new StringBuilder();
    public final Holder holder = new Holder();
    public AbstractAdLoader firstUnit;
    // 本轮存入缓存的单元中 ecpm 最高的
    public AbstractAdLoader bestUnit;
    // 广告位配置的缓存池
    private final int poolType;

    public AdFillBase(LoaderConfig config) {
        super(config);
        PositionConfigBean positionConfig = PositionConfigParser.getConfig(positionId);
        // A position without config gets a fill count of 0.
        fillCount = positionConfig != null ? positionConfig.getFillCount() : 0;
        poolType = sessionInfo.getPoolType();
    }

    /**
     * 填充层且缓存开关打开、未停止时才填充
     */
    public boolean isFillEnabled() {
        return adPlatform && useCache && !stopped;
    }

    /**
     * 本层结束，交给下一层继续填充；没有下一层时填充结束
     */
    public void loadSequentially() {
        // If the next group is not a fill layer, or there is none, the whole fill ends: the pool
        // count is logged, onIdle runs and the layer finishes.
        if (nextGroup instanceof AdFillBase) {
            ((AdFillBase) nextGroup).onPreload();
        } else {
            AdLogger.debug(priority, logTag + "填充结束，池中个数：" + fillState.getFillCount());
            onIdle();
            stopAndFinish();
        }
    }

    public abstract void checkFillCount(AbstractAdLoader unit);

    /**
     * 开始加载单元；加载放到主线程队列里，结果经 onRetryComplete / onParentFailed 回到 endLoad
     */
    public void beginLoad(AbstractAdLoader unit) {
        // The unit must be a BaseAdLoader, because it is cast to one so that its load can be
        // posted.
        holder.enabled = unit;
        fillLog.append(unit.getCodePosition()).append(" 开始加载; ");
        mainHandler.post(((BaseAdLoader) unit)::load);
    }

    /**
     * 开始本层的串行填充
     */
    public abstract void onPreload();

    /**
     * 所有层都已填充完
     */
    public abstract void onIdle();

    /**
     * 已销毁或不能填充的层视为结束
     */
    public boolean isFinished() {
        return destroyed || !isFillEnabled();
    }

    /**
     * 单元加载结束：成功且可填充的存入缓存池，再检查填充个数
     */
    public void endLoad(AbstractAdLoader unit) {
        AbstractAdLoader2 loader = (AbstractAdLoader2) unit;
        // On the first store bestUnit is still null, so canFillWith receives null as the other
        // unit.
        if (loader.isAdLoaded() && canFillWith(unit, bestUnit)) {
            CacheManager.getInstance().store(loader, sessionInfo, poolType);
            fillStateList.add(unit);
            // The strict comparison keeps the earlier unit on a tie: ecpm 3, then 5, then 5 leaves
            // the first 5 as best.
            if (bestUnit == null || unit.getEcpm() > bestUnit.getEcpm()) {
                bestUnit = unit;
            }
            fillLog.append(unit.getCodePosition()).append(" 已存入缓存; ");
        } else {
            fillLog.append(unit.getCodePosition()).append(" 未填充; ");
        }
        // Runs on both branches, so the subclass decides the next step after every unit, whether
        // it filled or not.
        checkFillCount(unit);
    }

    public abstract void refreshFill();

    public abstract boolean isUnitAvailable(AbstractAdLoader unit);

    /**
     * 广告已进过缓存池的单元不再预加载
     */
    public boolean shouldPreload(AbstractAdLoader unit) {
        return !((AbstractAdLoader2) unit).isFromCache();
    }

    public abstract boolean canFillWith(AbstractAdLoader unit, AbstractAdLoader other);

    public abstract boolean needsFill();

    public abstract void onVisibilityChanged(boolean visible);

    /**
     * 会话结束时调用，销毁本层
     */
    public void onDestroyed() {
        onDestroy();
    }

    /**
     * 停止填充并清空本轮状态
     */
    public void onDestroy() {
        // Setting stopped makes isFillEnabled false and isFinished true from now on.
        stopped = true;
        holder.enabled = null;
        fillStateList.clear();
    }

    /**
     * 有加载器加载成功（BaseAdLoader.setLoadFlag）：结束本层已加载、尚未结束的单元
     */
    @Override
    public void onRetryComplete() {
        for (AbstractAdLoader2 loader = headLoader; loader != null; loader = loader.getNextLoader()) {
            // Each call ends only the first loaded unit still available to this layer; any other
            // loaded units wait for later calls.
            if (loader.isAdLoaded() && isUnitAvailable(loader)) {
                endLoad(loader);
                return;
            }
        }
    }

    /**
     * 单元加载失败；只处理本层尚未结束的单元
     */
    @Override
    public void onParentFailed(AbstractAdLoader2 loader) {
        if (isUnitAvailable(loader)) {
            endLoad(loader);
        }
    }

    /**
     * 填充状态：池中该广告位的可用广告个数
     */
    public class FillState {

        public int getFillCount() {
            return CacheFactory.getCache(poolType).list(CacheManager.ofPosition(positionId)).size();
        }
    }

    /**
     * 当前启用（正在加载）的单元
     */
    public static class Holder {

        public AbstractAdLoader enabled;
    }
}
