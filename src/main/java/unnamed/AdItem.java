/*
 * Runs one layer of ad loaders for a request session, keeping them as a doubly linked chain from
 * headLoader to lastLoader through each loader's next and parent links. Layers are chained through
 * nextGroup, and each later layer must be the same class. Loaders join the chain at the tail, move
 * to the front, or are unlinked. Each linked loader gets this group as its parent listener and its
 * chain index. After loading, checkFromShareAdPool may replace the chain with a share-pool or
 * fallback-pool loader, and distributeBidEcpm turns bid prices into strategy items for the
 * following layers. Chain edits are traced in logBuffer, and loader cancel and finish work runs on
 * the main thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

/**
 * Subclasses decide how a loader is chosen and shown, and react to a loader ending, failing or
 * being removed. The chain bookkeeping here calls into those hooks.
 */
public abstract class AdItem {

    /**
     * Prefix put in front of most log lines written by this group.
     */
    public String groupTag;
    public boolean hasParent;
    public String sourceName;
    public String codePosition;
    public String logTag;

    public final Context context;
    public boolean ready;
    public final AdSessionInfo sessionInfo;
    /**
     * Text trace of chain edits (add, insert, delete calls). allAdLoaderParentHasProcess sends its
     * whole contents with an exception report when it finds a cycle.
     */
    public StringBuffer logBuffer;
    /**
     * Set to true whenever a pool loader or any other loader is put at the head. The shown code
     * never sets it back to false.
     */
    public boolean fromSharePool;
    public String groupName;
    /**
     * First node of the loader chain, or null when the group is empty. Traversals follow
     * getNextLoader() from here.
     */
    public AbstractAdLoader2 headLoader;
    /**
     * Strategy items keyed by source position, set by distributeBidEcpm. Values may be null when
     * no ECPM segment matched, and the map is null when there were no bid results.
     */
    public Map<String, AdStrategy.StrategyItem> adSourceMap;
    /**
     * Following layer. distributeBidEcpm and stopAll walk or recurse along this link.
     */
    public AdItem nextGroup;
    public long startTime;
    public boolean canceled;
    public boolean enabled;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread whichever thread
     * built the group. stopAll empties its queue.
     */
    public final Handler mainHandler;

    public boolean useCache;
    public final int positionType;
    /**
     * Tail of the chain, used by addAdLoader to append. It can lag behind after a head removal,
     * and insertFirstAdLoader resets it when the old head has no successor.
     */
    public AbstractAdLoader2 lastLoader;
    public final FeedAdConfig feedConfig;
    public final String sessionKey;
    public LoaderConfig.Strategy strategy;
    public final int requestLimit;
    public boolean destroyed;
    /**
     * distributeBidEcpm assigns strategies to this group's loaders only when this is 0.
     */
    public final int sortIndex;
    public boolean preloadEnabled;
    public int maxRetries;
    public boolean bidEnabled;
    @Nullable
    public final String positionId;
    public final String groupType;
    public final String groupId;
    public boolean bidMode;
    /**
     * When true, finishLoader also reports a load result for each finished loader.
     */
    public boolean lastLayer;
    public List<AbstractAdLoader2> loaderList;
    @Nullable
    public AdErrorListener errorListener;

    /**
     * Reads everything from the config. sessionInfo must be non-null, because its session key and
     * position name are read here straight away. sourceName and codePosition start as the group
     * name and position id.
     */
    public AdItem(LoaderConfig loaderConfig) {
        this.sessionInfo = loaderConfig.getSessionInfo();
        this.groupName = loaderConfig.getGroupName();
        this.sortIndex = loaderConfig.getSortIndex();
        this.groupId = loaderConfig.getGroupId();
        this.groupType = loaderConfig.getGroupType();
        this.sessionKey = sessionInfo.getSessionKey();
        errorListener = loaderConfig.getErrorListener();
        feedConfig = loaderConfig.getFeedConfig();
        context = loaderConfig.getContext();
        positionType = loaderConfig.getPositionType();
        strategy = loaderConfig.getStrategy();
        maxRetries = loaderConfig.getMaxRetries();
        ready = false;
        logTag = sessionInfo.getPositionName() + "_GROUP";
        loaderList = new ArrayList<>();
        // The cache switch is read once, when the group is built. Later changes in AdConfigManager
        // do not reach an existing group.
        useCache = AdConfigManager.getInstance().isCacheEnabled();
        logBuffer = new StringBuffer();
        preloadEnabled = loaderConfig.isPreloadEnabled();
        bidEnabled = loaderConfig.isBidEnabled();
        positionId = loaderConfig.getPositionId();
        requestLimit = loaderConfig.getRequestLimit();
        bidMode = false;
        mainHandler = new Handler(Looper.getMainLooper());
        sourceName = groupName;
        codePosition = positionId;
    }

    /**
     * 按代码位和序号从 session 中查找加载器
     */
    public AbstractAdLoader2 findLoader(String codeId, int index) {
        // Lookup is scoped to this group's name, so equal code ids in other groups are not
        // returned.
        return sessionInfo.findLoader(codeId, groupName, index);
    }

    /**
     * 默认没有 ConfigHolder，由子类覆盖
     */
    public ConfigHolder getConfigHolder() {
        return null;
    }

    public AbstractAdLoader2 getLoader() {
        // Plain retrieval always asks the subclass to take bid mode into account.
        // isLoaderAvailable passes false instead.
        return getLoaderInstance(true);
    }

    public abstract void showAd(Activity activity, int loopCount);

    /**
     * Triggers a load only for a loader that belongs to this group by source name and has never
     * loaded (load count 0), and only while the session is in normal mode. Each failed condition
     * returns silently. getGroupName() must be non-null for the comparison.
     */
    public void onPreload(@Nullable AbstractAdLoader2 adLoader) {

        if (adLoader == null) {
            return;
        }

        if (!getGroupName().equals(adLoader.getAdSourceName())) {
            return;
        }

        if (adLoader.getLoadCount() != 0) {
            return;
        }

        if (sessionInfo == null) {
            return;
        }

        // 仅普通模式下才预加载
        if (!sessionInfo.isNormalMode()) {
            return;
        }

        adLoader.requestLoad();
    }

    public boolean isLoadedFromShareNow() {
        return fromSharePool;
    }

    public abstract void onRetryComplete();

    /**
     * The destroyed flag makes this run once per loader. A second call returns early, so
     * onLoaderRemoved fires at most once. Callbacks are removed before the subclass hook, so the
     * loader can no longer call back into the group afterwards.
     */
    private void cancelLoader(AbstractAdLoader2 adLoader) {
        if (adLoader.destroyed) {
            return;
        }

        adLoader.removeAllCallbacks();
        adLoader.destroyed = true;
        onLoaderRemoved(adLoader);
    }

    public abstract void onLoaderRemoved(AbstractAdLoader2 adLoader);

    /**
     * Same once-only guard as cancelLoader, but it ends in onLoaderEnd. On the last layer it also
     * records a load result with both boolean flags false and the current wall-clock time.
     */
    private void finishLoader(AbstractAdLoader2 adLoader) {
        if (adLoader.destroyed) {
            return;
        }
        adLoader.removeAllCallbacks();

        adLoader.destroyed = true;
        onLoaderEnd(adLoader);

        if (lastLayer) {
            // 最后一层，上报加载结果
            AdStatsRecorder.getInstance().reportLoadResult(
                    false,
                    adLoader.getStatsReporter().getSourceName(),
                    adLoader.getCodePosition(),
                    adLoader.getStatsReporter().getAdType(),
                    adLoader.getSlotId(),
                    adLoader.getRequestId(),
                    adLoader.getStatsReporter().getSessionKey(),
                    adLoader.getStatsReporter().getFloorEcpm(),
                    false,
                    System.currentTimeMillis()
            );
        }
    }

    public boolean isPreloadingNow() {
        return getSessionInfo() != null
                && getSessionInfo().isPreloading(groupName);
    }

    public abstract AbstractAdLoader2 getLoaderInstance(boolean checkBidMode);

    /**
     * The flag is passed as hasPriority, and checkAllLoaders is always false on this path.
     */
    public AbstractAdLoader2 getLoaderForRetry(boolean force) {
        return getLoaderForRetryInternal(force, false);
    }

    /**
     * Returns the first loader from the head that has not finished. It returns null for an empty
     * chain or when every loader has finished.
     */
    public AbstractAdLoader2 getAvailableLoader() {
        AbstractAdLoader2 currentLoader = headLoader;

        // 沿链表找到第一个未完成的加载器
        while (currentLoader != null) {
            if (!currentLoader.isFinished) {
                return currentLoader;
            }
            currentLoader = currentLoader.getNextLoader();
        }
        return null;
    }

    /**
     * Returns true only after putting a pool loader in as the new head. Share-pool entry from
     * another session and no real-time result: that entry is taken. Share-pool entry with strictly
     * higher ECPM than currentLoader: the real-time loader is destroyed and replaced. No
     * share-pool entry, no real-time result and a fallback-enabled position: the fallback pool is
     * used. Example: real-time ecpm 10 against share 12 swaps, but 12 against 12 keeps the
     * real-time loader.
     */
    public boolean checkFromShareAdPool(AbstractAdLoader2 currentLoader) {
        if (sessionInfo == null) {
            return false;
        }
        if (!sessionInfo.isNormalMode()) {
            //只针对：普通模式
            AdLogger.logD(logTag, groupTag + " !isNormalMode, 不需要检查共享池比价");
            return false;
        }

        // Only a lookup for comparison. The loader actually used comes from takeLoader below, and
        // if that returns null the method falls through to false.
        AbstractAdLoader2 shareCache = AdCacheFactory.getInstance()
                .findLoader(sessionInfo.getCodeId(),
                        sessionInfo.getPositionKey(),
                        sessionInfo.getSortValue(), false);

        if (shareCache != null) {
            // 不是当前请求放进去的广告
            if (shareCache.getSessionInfo() != this.sessionInfo) {
                AdLogger.logD(logTag,
                        groupTag + "加载完毕，检查共享池是否有比当前加载高的广告");

                // 当前实时加载没有返回广告，直接使用共享池里的广告
                if (currentLoader == null) {
                    AbstractAdLoader2 shareAdLoader =
                            AdCacheFactory.getInstance()
                                    .takeLoader(sessionInfo.getCodeId(),
                                            sessionInfo.getPositionKey(),
                                            sessionInfo.getSortValue());
                    if (shareAdLoader != null) {

                        AdLogger.logD(logTag,
                                groupTag
                                        + "当前实时加载无广告返回，直接使用共享池广告");
                        logBuffer.append(
                                "call insertFirstAdLoaderForCache in checkFromShareAdPool() 1; ");
                        insertFirstAdLoaderForCache(shareAdLoader);
                        fromSharePool = true;
                        return true;
                    }

                    // 共享池里也没有 可用广告
                } else if (currentLoader.getEcpm() < shareCache.getEcpm()) {

                    AdLogger.logD(logTag, groupTag
                            + "共享池广告 ecpm 比实时加载返回最高的广告 高");

                    AbstractAdLoader2 shareAdLoader =
                            AdCacheFactory.getInstance()
                                    .takeLoader(sessionInfo.getCodeId(),
                                            sessionInfo.getPositionKey(),
                                            sessionInfo.getSortValue());
                    if (shareAdLoader != null) {
                        // 使用共享池广告，移除当前加载器
                        logBuffer.append(
                                "call deleteAdLoader in checkFromShareAdPool(); ");
                        // The real-time loader is unlinked and destroyed first. Then it is marked
                        // under this session key and released from its session, and only after
                        // that is the pool loader installed.
                        removeLoaderAndStop(currentLoader);
                        setFromShare(sessionKey, currentLoader);
                        if (currentLoader.getSessionInfo() != null) {
                            currentLoader.getSessionInfo()
                                    .releaseLoader(currentLoader.getAdSourceName(),
                                            currentLoader);
                        }
                        logBuffer.append(
                                "call insertFirstAdLoaderForCache in checkFromShareAdPool() 2; ");
                        insertFirstAdLoaderForCache(shareAdLoader);
                        fromSharePool = true;
                        return true;
                    }
                }
            } else {
                AdLogger.logD(logTag
                        , groupTag + " 那这个共享池里面拿到的这个广告是这次请求放进去的");
            }
        } else {
            //共享池没有缓存的广告
            AdLogger.logD(logTag, groupTag + " 检查共享池无合适的广告缓存");

            // Only worked out when the share pool has nothing. It decides whether the fallback
            // pool may be consulted at all.
            boolean isPositionCached = AdPositionManager.getInstance()
                    .isPositionCached(
                            sessionInfo.getPositionKey(),
                            PositionConfigParser.
                                    getPositionType(sessionInfo.getPositionKey())
                    );

            //如果当前 实时加载没有广告返回 且 该广告位开启了兜底池
            if (currentLoader == null && isPositionCached) {
                AdLogger.logD(logTag, groupTag
                        + "当前实时加载无广告返回且共享池为空，开始检查兜底池的广告缓存");
                //去兜底缓存池 查找可用广告
                AbstractAdLoader2 fallbackAdLoader =
                        AdCacheFactory.getFallbackInstance().findFallbackLoader(
                                sessionInfo.getCacheKey());

                if (fallbackAdLoader != null) {
                    AdLogger.logD(logTag, groupTag
                            + "有可用的兜底池广告："
                            + fallbackAdLoader.getSlotId()
                            + ", ecpm : " + fallbackAdLoader.getEcpmValue());
                    logBuffer.append(
                            "call insertFirstAdLoaderForCache in checkFromShareAdPool() 3; ");
                    insertFirstAdLoaderForCache(fallbackAdLoader);
                    fromSharePool = true;
                    return true;
                }
            } else if (!isPositionCached) {
                AdLogger.logI(logTag,
                        "该广告位[" + sessionInfo.getPositionKey() + "]未开始兜底池，不从兜底池查找可用广告");
            }
        }
        return false;
    }

    /**
     * Head and tail both point to the given loader, so any existing chain is dropped from this
     * group's references. Only a loader with no owning group gets removeLoader and
     * setParentListener(this). For such a loader, removeLoaderInternal only writes to logBuffer.
     */
    public void insertFirstAdLoaderForCache(AbstractAdLoader2 cacheAdLoader) {
        logBuffer.append("-> insertFirstAdLoaderForCache; ");
        headLoader = cacheAdLoader;
        lastLoader = cacheAdLoader;
        // A loader that already reports an owning group keeps its own parent and next links and
        // listener, so it may still point into that group's chain.
        if (cacheAdLoader.getAdConfigHolder() == null) {
            logBuffer.append("call deleteAdLoader in insertFirstAdLoaderForCache(); ");
            removeLoaderAndStop(cacheAdLoader);
            headLoader = cacheAdLoader;
            lastLoader = cacheAdLoader;
            cacheAdLoader.setParentListener(this);
        }
    }

    /**
     * Used by allAdLoaderParentHasProcess. A loader counts as processed once it reports a loaded
     * ad.
     */
    public boolean isParentAvailable(AbstractAdLoader2 currentLoader) {
        return currentLoader.isAdLoaded();
    }

    /**
     * 处理竞价 ECPM 分发
     *
     * @param bidEcpmResults  竞价结果 Map
     * @param nextAdItemGroup 下一广告组
     */
    public void distributeBidEcpm(Map<String, Double> bidEcpmResults,
            AdItem nextAdItemGroup) {
        // 最高价格
        double maxBidEcpm = 0;
        // Negative prices are left out of the count, the maximum and the sum. Example: {a: 2.0, b:
        // 4.0, c: -1.0} gives count 2, max 4.0 at source b, and average 3.0.
        double averageBidEcpm = 0;
        // Stays "EMPTY" when no price is above 0, which makes the later match on the "EMPTY"
        // average entry pick that entry's item as the default.
        String maxBidAdSourcePosition = "EMPTY";
        // 默认策略项：第一个生成的，或最高价对应的
        AdStrategy.StrategyItem firstInsertStrategyItem = null;
        Map<String, AdStrategy.StrategyItem> newShareStrategies = null;
        int count = 0;

        AdSessionInfo.Builder builder = new AdSessionInfo.Builder(sessionInfo);
        if (bidEcpmResults.size() > 0) {
            newShareStrategies = new HashMap<>();
            for (Map.Entry<String, Double> entry : bidEcpmResults.entrySet()) {
                double currentEcpm = entry.getValue();
                String sourcePosition = entry.getKey();
                // 跳过无效价格
                if (currentEcpm < 0) {
                    continue;
                }
                count++;

                //确定最大值
                if (maxBidEcpm < currentEcpm) {
                    maxBidEcpm = currentEcpm;
                    maxBidAdSourcePosition = sourcePosition;
                }

                // 累加所有 ecpmPrice，用于计算平均值
                averageBidEcpm += currentEcpm;
            }

            // 计算平均值（如果有效价格数量大于 0）
            if (averageBidEcpm > 0) {
                averageBidEcpm /= count;
            }

            // Writes the average into the caller's map under "EMPTY", so the second loop also
            // builds a strategy for the average and the caller sees the extra key.
            bidEcpmResults.put("EMPTY", averageBidEcpm);

            for (Map.Entry<String, Double> entry : bidEcpmResults.entrySet()) {
                String sourcePosition = entry.getKey();
                String displayPosition = sourcePosition;

                if ("EMPTY".equals(sourcePosition)) {
                    displayPosition = "avg";
                }

                AdStrategy.StrategyItem strategyItem = null;
                if (nextAdItemGroup != null) {
                    double currentEcpm = entry.getValue();
                    boolean isAllInvalid = false;
                    // A skipped negative price is looked up at the maximum price instead. In the
                    // example, c gets a segment for 4.0 and its groupTag becomes "b".
                    if (currentEcpm < 0) {
                        // 无效价格按最高价处理
                        isAllInvalid = true;
                        currentEcpm = maxBidEcpm;
                    }

                    // ECPM 分段
                    AdLogger.logD(logTag, groupTag +
                            "开始生成自动策略ID[" + positionId + "]"
                            + ",[" + displayPosition + "]，bidEcpm："
                            + currentEcpm + " 所属的瀑布流Ecpm分段");

                    //1、获取策略项
                    strategyItem =
                            AdStrategy.create(requestLimit,
                                    positionId,
                                    positionType,
                                    currentEcpm,
                                    sourcePosition);

                    //处理 firstInsertStrategyItem
                    if (firstInsertStrategyItem == null || sourcePosition.equals(
                            maxBidAdSourcePosition)) {
                        firstInsertStrategyItem = strategyItem;
                    }

                    if (strategyItem == null) {
                        AdLogger.logW(logTag,
                                groupTag + "自动策略ID["
                                        + positionId
                                        + "],["
                                        + displayPosition + "]"
                                        + ", bidEcpm："
                                        + currentEcpm + " 没有匹配到Ecpm分段");

                        // On a miss the item stays null, and the null is still stored in
                        // newShareStrategies under this key.
                        AdConfigManager.getInstance().logStrategyMiss(
                                nextAdItemGroup.getGroupId());
                    } else {
                        //ecpmPrice、positionCount、sourceName
                        strategyItem.ecpmPrice = maxBidEcpm;
                        strategyItem.positionCount = averageBidEcpm;
                        strategyItem.sourceName = maxBidAdSourcePosition;

                        if (isAllInvalid) {
                            strategyItem.groupTag = maxBidAdSourcePosition;
                        }

                        AdLogger.logD(logTag, groupTag +
                                "自动策略ID[" + positionId + "]"
                                + ",[" + displayPosition + "]"
                                + ", bidEcpm："
                                + currentEcpm + " 匹配到瀑布流区段："
                                + strategyItem.getSegment());

                        builder.addStrategyItem(strategyItem);
                    }
                }

                //2、构建新AdStrategy
                newShareStrategies.put(sourcePosition, strategyItem);
            }

            //3、给广告源设置策略项
            if (sortIndex == 0) {
                AbstractAdLoader2 tempLoader = headLoader;
                while (tempLoader != null) {
                    String codePosition = tempLoader.getCodePosition();

                    AdStrategy.StrategyItem strategyItem =
                            newShareStrategies.get(codePosition);
                    if (strategyItem == null) {
                        strategyItem = AdStrategy.StrategyItem.createDefault(positionId,
                                maxBidEcpm,
                                averageBidEcpm,
                                maxBidAdSourcePosition);
                    }
                    tempLoader.insertFirstAdLoader(
                            strategyItem,
                            null);

                    tempLoader = tempLoader.getNextLoader();
                }
            }
        }

        this.adSourceMap = newShareStrategies;

        //4、设置默认StrategyItem
        if (firstInsertStrategyItem == null) {
            firstInsertStrategyItem
                    = AdStrategy.StrategyItem.createDefault(
                            positionId,
                            maxBidEcpm,
                            averageBidEcpm,
                            maxBidAdSourcePosition);
        }

        if (getSessionInfo() != null) {
            getSessionInfo()
                    .setFallbackStrategy(groupName,
                            firstInsertStrategyItem);
        }

        //5、更新到下一分组
        AdItem nextGroup = nextAdItemGroup;
        while (nextGroup != null) {
            nextGroup.adSourceMap = newShareStrategies;
            if (nextGroup instanceof AdItemWithBid) {
                ((AdItemWithBid) nextGroup).bidStrategy =
                        firstInsertStrategyItem;
            }
            nextGroup = nextGroup.nextGroup;
        }
    }

    /**
     * Counts nodes by walking from the head, so an empty chain gives 0.
     */
    public int getLoaderCount() {
        AbstractAdLoader2 currentLoader = headLoader;
        int count = 0;
        while (currentLoader != null) {
            currentLoader = currentLoader.getNextLoader();
            count++;
        }
        return count;
    }

    /**
     * Flag 8 always gives code 605. Otherwise the code is -500 when this is neither a retry nor a
     * share load, and 503 in every other case. Example: not a retry, loaded from share, no flag 8
     * gives 503 with the expired message.
     */
    public AdError createError(AbstractAdLoader2 loader, boolean isForRetry,
            boolean isLoadedFromShare) {
        String errorMsg = isForRetry
                ? loader.hasRequestFlag(8)
                ? "请求号重复" : "该广告位已经展示过了"
                : "该广告位已经过期了";
        int errorCode = loader.hasRequestFlag(8) ? 605
                : !isForRetry && !isLoadedFromShare ? -500 : 503;
        return new AdError(errorCode, errorMsg);
    }

    public void reportBidBelowThreshold(AbstractAdLoader2 adLoader) {
        // The listener is told before the null check, so it hears the 515 error even without a
        // loader. The bid-failure report needs the loader's stats reporter.
        AdError mAdError = new AdError();
        int errorCode = 515;
        mAdError.setErrorCode(errorCode);
        mAdError.setErrorMessage("bid竞胜但低于门槛值");
        notifyAdError(mAdError);
        if (adLoader == null) {
            return;
        }

        AdReportHelper.reportBidFail(
                adLoader.getStatsReporter(),
                sessionInfo != null ? sessionInfo.getAdSessionId() : null,
                errorCode,
                "bid竞胜但低于门槛值"
        );
    }

    //最后一层超时发起上报unit
    public void onLastLayerTimeout() {
        // Acts only on the final layer and only when every loader in its chain reports a loaded
        // ad. The check may also cut a chain cycle as a side effect.
        if (nextGroup == null && allAdLoaderParentHasProcess()) {
            AdLogger.logI(logTag, groupTag + "最后一层，广告超时失败，补充触发上报Unit");
            stopAndFinish();
        }
    }

    /**
     * Recurses down nextGroup, so stopping a layer stops every later one. Clearing the listener
     * makes later notifyAdError calls do nothing, and the handler queue is emptied last.
     */
    public void stopAll() {
        destroyed = true;
        errorListener = null;
        if (nextGroup != null) {
            nextGroup.stopAll();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void notifyAdError(AdError mAdError) {
        if (errorListener == null) {
            return;
        }
        errorListener.onAdError(mAdError);
    }

    public abstract void onLoaderEnd(AbstractAdLoader2 adLoader);

    public abstract void onParentFailed(AbstractAdLoader2 adLoader);

    public String getSourceType() {
        return groupType;
    }

    /**
     * 查找就绪的、ECPM最高的广告加载器
     *
     * @param allLoaders     广告加载器列表
     * @return ECPM最高的广告加载器，如果没有则返回null
     */
    public AbstractAdLoader2 findHighestLoader(List<AbstractAdLoader2> allLoaders) {

        // 如果列表为空，直接返回 null
        if (allLoaders == null || allLoaders.size() == 0) {
            return null;
        }

        AbstractAdLoader2 maxLoader = null;
        for (AbstractAdLoader2 loader : allLoaders) {
            // 仅考虑准备好的 loader
            if (loader.isReady) {
                // 依次比较 ECPM、cacheSize、priority
                if (maxLoader == null ||
                        maxLoader.getEcpm() < loader.getEcpm() ||
                        (maxLoader.getEcpm() == loader.getEcpm() &&
                                (maxLoader.getCacheSize() < loader.getCacheSize() ||
                                        (maxLoader.getCacheSize() == loader.getCacheSize() &&
                                                maxLoader.getPriority() < loader.getPriority())))) {
                    maxLoader = loader;
                }
            }
        }
        return maxLoader;
    }

    /**
     * 依次按 ecpm、cacheSize、priority 比较两个 AbstractAdLoader2。
     * currentLoader > compareLoader 返回：  1
     * 否则返回： -1
     *
     * @param currentLoader    当前 AdLoader
     * @param compareLoader 另一个 AdLoader
     * @return 比较结果：{@code 1} 表示当前大，{@code -1} 表示当前不大。如果其中一个为 {@code null}，则认为另一个大；两个都为 {@code null} 时返回 {@code 0}。
     */
    public int compareLoader(AbstractAdLoader2 currentLoader,
            AbstractAdLoader2 compareLoader) {
        // 如果两个 loader 都不为空，则比较 ecpmValue
        if (currentLoader != null && compareLoader != null) {
            // 如果当前 loader 的 ecpmValue 大于 compare loader，则返回 1
            if (currentLoader.getEcpm()
                    > compareLoader.getEcpm()) {
                return 1;
            }
            // 如果 ecpmValue 相等，则比较 cacheSize
            else if (currentLoader.getEcpm()
                    == compareLoader.getEcpm()) {
                // 如果当前 loader 的 cacheSize 大于 compare loader，则返回 1
                if (currentLoader.getCacheSize()
                        > compareLoader.getCacheSize()) {
                    return 1;
                }
                // 如果 cacheSize 也相等，则比较 priority
                else if (currentLoader.getCacheSize()
                        == compareLoader.getCacheSize()) {
                    // 如果当前 loader 的 priority 大于 compare loader，则返回 1
                    if (currentLoader.getPriority()
                            > compareLoader.getPriority()) {
                        return 1;
                    }
                    // priority 不大于（包括相等）时返回 -1
                    else {
                        return -1;
                    }
                }
                // 当前 loader 的 cacheSize 小于 compare loader，返回 -1
                else {
                    return -1;
                }
            }
            // 当前 loader 的 ecpmValue 小于 compare loader，返回 -1
            else {
                return -1;
            }
        }
        // 如果当前 loader 不为空，但 compare loader 为空，返回 1（当前更大）
        else if (currentLoader != null && compareLoader == null) {
            return 1;
        }
        // 如果当前 loader 为空，但 compare loader 不为空，返回 -1（当前更小）
        else if (currentLoader == null && compareLoader != null) {
            return -1;
        }
        // 如果两个 loader 都为空，返回 0
        return 0;
    }

    public void setNextGroup(AdItem nextGroup) {
        // Needs the exact same runtime class, so even a subclass of this group's class is
        // rejected. A null argument throws NullPointerException here.
        if (nextGroup.getClass() != getClass()) {
            throw new IllegalArgumentException("传入的nextLoaderGroup必须跟当前类同一类型");
        }
        this.nextGroup = nextGroup;
    }

    public AdItem getNextGroup() {
        return nextGroup;
    }

    /**
     * Logs slot id and priority before delegating, and this entry is what the "call
     * deleteAdLoader" trace lines lead into.
     */
    public void removeLoader(AbstractAdLoader2 adLoader, boolean releaseAdLoader) {
        logBuffer.append("-> deleteAdLoader([")
                .append(adLoader.getSlotId())
                .append(", ")
                .append(adLoader.getPriority())
                .append("]); ");

        removeLoaderInternal(adLoader, releaseAdLoader);
    }

    /**
     * 删除内部广告加载器。
     * 该方法用于从链表中删除加载器。
     * 根据加载器的位置，移除并重新链接相关的加载器节点。
     *
     * @param adLoader 要删除的广告加载器
     */
    public final void removeLoaderInternal(AbstractAdLoader2 adLoader,
            boolean releaseAdLoader) {

        if (adLoader == null) {
            return;
        }

        // The loader's own group decides which chain is edited. A loader owned by another group is
        // removed from that group's chain by recursion.
        AdItem adItemParent = adLoader.getAdConfigHolder();

        if (adItemParent == this) {
            AbstractAdLoader2 currentLoader = headLoader;
            // Searches from the head for the node. If it is absent, currentLoader ends as null and
            // no links are changed.
            if (adLoader != currentLoader) {
                while (currentLoader != null && currentLoader != adLoader) {
                    currentLoader = currentLoader.getNextLoader();
                }

                if (currentLoader == headLoader) {
                    currentLoader = null;
                }
            }

            // Three unlink cases. Head: the successor becomes head and loses its parent. Tail: the
            // parent becomes tail and loses its next. Middle: both neighbours are joined.
            if (currentLoader != null) {
                if (currentLoader == headLoader) {
                    // 删除链表头部广告加载器
                    headLoader = currentLoader.getNextLoader();
                    if (headLoader != null) {
                        headLoader.setParentLoader(null);
                    }
                } else if (currentLoader == lastLoader) {
                    // 删除链表尾部广告加载器
                    lastLoader = currentLoader.getParentLoader();
                    if (currentLoader.getParentLoader() != null) {
                        currentLoader.getParentLoader().setNextLoader(null);
                    }
                } else {
                    // 删除中间广告加载器
                    if (currentLoader.getParentLoader() != null) {
                        currentLoader.getParentLoader()
                                .setNextLoader(currentLoader.getNextLoader());
                    }
                    if (currentLoader.getNextLoader() != null) {
                        currentLoader.getNextLoader()
                                .setParentLoader(currentLoader.getParentLoader());
                    }
                }

                // Cuts the removed node's own links so it no longer points into the chain it left.
                currentLoader.setParentLoader(null);
                currentLoader.setNextLoader(null);
            }

            // Runs even when the loader was not found in the chain, as long as this group owns it.
            if (releaseAdLoader) {
                adLoader.destroyLoader();
            }
        } else {
            // With no owner there is no chain to edit. A loader that still has links is only
            // logged.
            if (adItemParent != null) {
                adItemParent.removeLoaderInternal(adLoader, releaseAdLoader);
            } else {
                //正常逻辑不会走到这
                if (adLoader.getParentLoader() != null
                        || adLoader.getNextLoader() != null) {
                    logBuffer.append(
                            "==============！！deleteAdLoader【异常】：");
                    logBuffer.append(
                            "parentAdLoaderStratifyGroup == null =================");
                }
            }
        }
    }

    /**
     * Only drops the head reference, and lastLoader keeps its old value. With reseted,
     * releaseLoader is called on the old head alone.
     */
    public void clearLoaders(boolean reseted) {
        AbstractAdLoader2 tempLoader = headLoader;
        if (tempLoader == null) {
            return;
        }
        if (reseted) {
            tempLoader.releaseLoader();
        }
        headLoader = null;
    }

    /**
     * 插入第一个广告加载器。
     * 该方法用于将给定的广告加载器插入到链表的头部，确保其在列表中的优先级最高。
     *
     * @param adLoader 要插入的广告加载器
     */
    public void insertFirstAdLoader(AbstractAdLoader2 adLoader) {
        logBuffer.append("-> insertFirstAdLoader([")
                .append(adLoader.getSlotId())
                .append(", ")
                .append(adLoader.getPriority())
                .append("]); ");
        // A loader already at the head returns at once, so its listener, index and fromSharePool
        // are left as they were.
        if (adLoader == headLoader) {
            return;
        }

        logBuffer.append("call deleteAdLoader in insertFirstAdLoader(); ");
        // Unlinks the loader from whichever chain owns it, without destroying it, before linking
        // it in front.
        removeLoader(adLoader, false);

        AbstractAdLoader2 currentLoader = headLoader;
        if (currentLoader != null) {
            currentLoader.setParentLoader(adLoader);
            adLoader.setNextLoader(headLoader);
            // An old head with no successor becomes the tail, which resets a lastLoader that may
            // have lagged after a head removal.
            if (headLoader.getNextLoader() == null) {
                lastLoader = headLoader;
            }
        } else {
            adLoader.setParentLoader(null);
            adLoader.setNextLoader(null);
            lastLoader = adLoader;
        }

        // 更新头节点为当前加载器
        headLoader = adLoader;

        fromSharePool = true;

        adLoader.setParentListener(this);

        // 通知加载器其在链表中的位置
        adLoader.setPositionIndex(getLoaderInPriority(adLoader));
    }

    public void setFromPool(AbstractAdLoader2 fromPool) {
        // Notifies the session for this group's name.
        getSessionInfo().notifyGroup(groupName);
    }

    public void setFromShare(String sharePoolKey,
            AbstractAdLoader2 adLoader) {
        sessionInfo.markShareLoader(sharePoolKey, adLoader);
    }

    /**
     * True when every loader ahead of currentLoader is finished and none is ready with an invalid
     * price. The scan also stops early at the first loader whose priority is above
     * currentLoader's. Example: A(priority 1, finished) → B(priority 3) with current priority 2
     * stops at B and returns true. Expects a non-null head whenever currentLoader is non-null.
     */
    public boolean checkParentChain(AbstractAdLoader2 currentLoader) {

        // 从头部广告加载器开始遍历链表
        AbstractAdLoader2 tempLoader = headLoader;

        // 逐节点检查，直到当前加载器或链表结束
        while (tempLoader != currentLoader) {
            // 未完成加载
            if (!tempLoader.isFinished) {
                return false;
            }

            // 已就绪但ECPM无效
            if (tempLoader.isReady && tempLoader.isInvalidPrice()) {
                return false;
            }

            // 获取下一个广告加载器
            tempLoader = tempLoader.getNextLoader();

            // 链表结束，或下一个加载器优先级大于目标加载器优先级，退出循环
            if (tempLoader == null || tempLoader.getPriority() >
                    currentLoader.getPriority()) {
                break;
            }
        }
        return true;
    }

    /**
     * False at the first loader without a loaded ad. When a node comes up a second time, the chain
     * is logged up to it, its parent's next link is cut, exception 1 is reported, and the walk
     * ends with true.
     */
    public boolean allAdLoaderParentHasProcess() {
        AbstractAdLoader2 tempLoader = headLoader;
        Set<AbstractAdLoader2> visited = new HashSet<>();
        while (tempLoader != null) {
            if (!isParentAvailable(tempLoader)) {
                return false;
            }
            if (visited.contains(tempLoader)) {
                // 链表出现闭环：记录后断开闭环
                logBuffer.append("==============！！allAdLoaderParentHasProcess【异常】：链表出现闭环，关键节点： ");
                appendLoaderChain(headLoader, tempLoader);
                logBuffer.append(" =================");
                AbstractAdLoader2 parentLoader = tempLoader.getParentLoader();
                if (parentLoader != null) {
                    parentLoader.setNextLoader(null);
                }
                AdReportHelper.reportException(1, logBuffer.toString());
                tempLoader = null;
                continue;
            }
            visited.add(tempLoader);
            tempLoader = tempLoader.getNextLoader();
        }
        return true;
    }

    /**
     * Writes slot ids from startLoader through the first meeting with endLoader, each followed by
     * "->", so a cyclic chain still ends. Example: A→B→C→B with endLoader B writes "A->B->".
     */
    public void appendLoaderChain(AbstractAdLoader2 startLoader,
            AbstractAdLoader2 endLoader) {
        while (startLoader != null) {
            logBuffer.append(startLoader.getSlotId());
            logBuffer.append("->");
            if (startLoader == endLoader) {
                startLoader = null;
                continue;
            }
            startLoader = startLoader.getNextLoader();
        }
    }

    /**
     * True only when every loader has finished and none is ready. An empty chain gives true.
     */
    public boolean allLoadersFinished() {
        // 从链表头部开始
        AbstractAdLoader2 tempLoader = headLoader;

        // 逐个检查链表中的每个加载器
        while (tempLoader != null) {
            // 当前加载器已完成，检查下一个
            if (tempLoader.isFinished) {

                // 如果当前加载器是就绪的，直接返回 false
                if (tempLoader.isReady) {
                    return false;
                }
            } else {
                return false;
            }

            tempLoader = tempLoader.getNextLoader();
        }

        // 如果所有加载器都处理完毕，返回 true
        return true;
    }

    /**
     * 向组末尾添加新的广告加载器。
     * 该方法会将新的加载器插入到链表的末尾，并通知加载器其位置。
     *
     * @param adLoader 要添加的广告加载器
     */
    public void addAdLoader(AbstractAdLoader2 adLoader) {
        // 记录操作日志，包含新加载器的信息
        logBuffer.append("-> addAdLoader([")
                .append(adLoader.getSlotId())
                .append(", ")
                .append(adLoader.getPriority())  // 获取加载器优先级
                .append("]); ");

        // 如果链表头为空，设置当前加载器为头节点
        if (headLoader == null) {
            headLoader = adLoader;
        } else {
            // 将当前加载器连接到上一个加载器，形成链表
            lastLoader.setNextLoader(adLoader);
            adLoader.setParentLoader(lastLoader);
        }

        lastLoader = adLoader;

        adLoader.setParentListener(this);

        adLoader.setPositionIndex(getLoaderInPriority(adLoader));
    }

    public void addObserver(Observer observer) {
    }

    public boolean isLoaderAvailable(AbstractAdLoader2 adLoader) {
        // Compared by reference against the subclass's choice with bid mode ignored.
        AbstractAdLoader2 availableLoader = getLoaderInstance(false);
        return availableLoader != null && availableLoader == adLoader;
    }

    public AbstractAdLoader2 getLoaderForRetryInternal(boolean hasPriority,
            boolean checkAllLoaders) {
        return sessionInfo.queryLoader(hasPriority, checkAllLoaders);
    }

    /**
     * 根据组信息和相关参数查询加载器。
     *
     * @param currentLoader      当前加载器
     * @param allLoadersFinished 所有加载器是否完成的标志
     * @return 返回符合条件的加载器
     */
    public AbstractAdLoader2[] findAdLoaders(AbstractAdLoader2 currentLoader,
            boolean allLoadersFinished) {
        return AdLoaderUtils.queryLoaders(groupId, sessionInfo,
                currentLoader, allLoadersFinished, false);
    }

    /**
     * 查询池子内符合条件的加载器。
     *
     * @param currentLoader      当前加载器
     * @param allLoadersFinished 所有加载器是否完成的标志
     * @return 返回符合条件的加载器，如果没有则返回 null
     */
    public AbstractAdLoader2 getPoolLoader(AbstractAdLoader2 currentLoader,
            boolean allLoadersFinished) {
        return AdLoaderUtils.queryPool(groupId, sessionInfo,
                currentLoader, allLoadersFinished);
    }

    public AdSessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public int getPositionType() {
        return positionType;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isEmpty() {
        return headLoader == null;
    }

    /**
     * Zero-based position from the head, or -1 for an empty chain. A loader not in the chain gets
     * the chain length. Example: A→B→C gives 2 for C and 3 for an absent D.
     */
    public int getLoaderInPriority(AbstractAdLoader2 adLoader) {
        AbstractAdLoader2 tempLoader = headLoader;
        if (tempLoader == null) {
            return -1;
        }
        int priority = 0;
        while (tempLoader != null && tempLoader != adLoader) {
            tempLoader = tempLoader.getNextLoader();
            priority++;
        }

        return priority;
    }

    public boolean checkDuplicate(AbstractAdLoader2 adLoader) {
        // When wind control is on and the override is non-empty, the override replaces the
        // material id both here and in the loader's config. An empty id skips the duplicate check
        // and returns false.
        String materialId = adLoader.positionConfig.getMaterialId();

        if (WindControlSwitch.isWindControlEnabled()
                && !TextUtils.isEmpty(AdConstants.materialOverride)) {

            // 使用override值并更新到广告位配置
            adLoader.positionConfig.setMaterialId(
                    AdConstants.materialOverride);

            materialId = AdConstants.materialOverride;
        }

        if (!TextUtils.isEmpty(materialId)) {
            AdLogger.logI("ygsdk_WIND_CONTROL", "广告位： "
                    + adLoader.getAdType() + "，代码位："
                    + adLoader.getSlotId() + " 检查素材重复度");

            if (AdConstants.isDuplicateMaterial(
                    adLoader.getSlotId(),
                    materialId)) {

                AdLogger.logW(logTag, "当前广告位["
                        + adLoader.getSlotId()
                        + "]，素材id：" + materialId
                        + ", 检测到已重复");

                // 重复素材错误展示
                adLoader.setAdStyle(8);
                adLoader.isAdEnded = true;
                return true;
            } else {
                // 正常素材无需处理
                AdLogger.logI("ygsdk_WIND_CONTROL",
                        "素材[" + materialId + "]正常，未重复");
            }
        }

        return false;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLastLayer() {
        return lastLayer;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isBidMode() {
        return bidMode;
    }

    public abstract void stopAndFinish();

    public void removeLoaderAndStop(AbstractAdLoader2 adLoader) {
        // Unlinks first and then destroys the loader, because release is true.
        removeLoader(adLoader, true);
    }

    public boolean isFinishedState() {
        return canceled;
    }

    public void postRemoveLoader(AbstractAdLoader2 adLoader) {
        // Defers cancelLoader to the main thread. Its destroyed guard makes a repeated post a
        // no-op.
        ThreadUtils.postToMain(() ->
                cancelLoader(adLoader), false);
    }

    public void postFinishLoader(AbstractAdLoader2 adLoader) {
        // Defers finishLoader to the main thread under the same destroyed guard, so onLoaderEnd
        // and the last-layer report happen at most once per loader.
        ThreadUtils.postToMain(() ->
                finishLoader(adLoader), false);
    }

}
