/*
 * Drives one ad request for a position, from loading to show. load() reads the position config,
 * builds layers of loaders (a bidding layer then a waterfall, or a single fill layer for a
 * preload), chains them and starts the first. Each finished layer calls notifyGroup, which passes
 * bid prices on and starts the next layer; after the last layer it picks the best ready loader.
 * finish or fail then tells the listener, show() hands the winner to the activity, and close()
 * reaches the loader that the show window set.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adsource.csjsource.CSJLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One request for an ad position: load() runs the position's layers (bidding first, then the
 * waterfall), picks the best ready loader and tells the listener; show() and close() act on it.
 */
public class AdSessionInfo {

    /**
     * Layer group names; findLayer and notifyGroup match layers by these names.
     */
    public static final String GROUP_BID = "bid";
    public static final String GROUP_WATERFALL = "waterfall";

    private final Activity activity;
    private final AdRequest request;
    private final FeedAdConfig feedAdConfig;
    private final AdEventListener listener;
    private final boolean preload;
    private final int poolType;
    private final String positionId;
    /**
     * A new random key for each session, used as its session id and as the base of cache-indexed
     * keys.
     */
    private final String sessionKey = UUID.randomUUID().toString();
    /**
     * Rebuilt by every load, in run order; in a normal session index 0 is the bidding layer.
     */
    private final List<AdItem> layers = new ArrayList<>();
    private final Map<String, AdStrategy.StrategyItem> fallbackStrategies = new HashMap<>();
    private final Map<String, AbstractAdLoader2> shareLoaders = new HashMap<>();
    private final List<AdStrategy.StrategyItem> strategyItems = new ArrayList<>();
    private PositionConfigBean config;
    /**
     * The chosen loader: set only by finish and cleared by load and releaseLoader. Getters that
     * read through it return defaults while it is null.
     */
    private AbstractAdLoader2 winner;
    /**
     * The newest layer error; it is reported on failure in place of the generic expired error.
     */
    private AdError lastError;
    /**
     * True from the start of layer loading until finish or fail; layerErrors and notifyGroup check
     * it.
     */
    private boolean loading;
    /**
     * Set by fail and cleared by load; isLoadFailedSession returns it.
     */
    private boolean failed;
    private String requestId;
    /**
     * Set by callers; isFrozen treats an inactive session that has a shown loader as frozen.
     */
    private boolean active;
    /**
     * Uptime when the last show started; getStartTime returns it for any index.
     */
    private long showStartTime;
    /**
     * The loader shown last in this session; set by the show window.
     */
    public BaseAdLoader shownLoader;

    /**
     * While loading, layer errors are kept until the session has tried every layer; only then does
     * the app hear of the last one. Once loaded, a layer's error (a show it could not hand on) goes
     * to the app at once.
     */
    private final AdErrorListener layerErrors = new AdErrorListener() {
        @Override
        public void onAdError(AdError error) {
            // Only the newest error is kept, and notifyGroup reports it if no loader wins.
            lastError = error;
            AdLogger.logW(getPositionName(), "分层错误：" + error);
            if (!loading) {
                listener.onAdError(error);
            }
        }
    };

    public AdSessionInfo(Activity activity, AdRequest request, FeedAdConfig feedAdConfig, AdEventListener listener) {
        // Public sessions are never preloads; their pool is the one CacheManager assigns to the
        // position.
        this(activity, request, feedAdConfig, listener, false, CacheManager.poolTypeOf(request.getPositionId()));
    }

    private AdSessionInfo(Activity activity, AdRequest request, FeedAdConfig feedAdConfig, AdEventListener listener,
                          boolean preload, int poolType) {
        this.activity = activity;
        this.request = request;
        this.feedAdConfig = feedAdConfig;
        this.listener = listener;
        this.preload = preload;
        this.poolType = poolType;
        this.positionId = request.getPositionId();
    }

    /**
     * A session that loads a position into one cache pool: no activity and no container.
     */
    public static AdSessionInfo forPreload(String positionId, int poolType, AdEventListener listener) {
        // A null activity makes addLayer use the context from AdContextProvider instead.
        return new AdSessionInfo(null, new AdRequest(positionId), null, listener, true, poolType);
    }

    public void load() {
        // The previous run's layers are stopped before being dropped, so load() can be called
        // again on the same session.
        for (AdItem layer : layers) {
            layer.stopAll();
        }
        layers.clear();
        // Only per-run state is reset here; requestId, active and showStartTime carry over.
        winner = null;
        shownLoader = null;
        lastError = null;
        failed = false;
        config = PositionConfigStore.getConfig(positionId);
        // A missing config fails at once with no layers built, and isRejected then reports true.
        if (config == null) {
            fail(new AdError(-500, "广告位[" + positionId + "]没有配置"));
            return;
        }
        // Set before any layer starts, so errors raised while layers load are held back instead of
        // reaching the listener.
        loading = true;
        if (preload) {
            // A preload fills the position's pool unit by unit, bidding items included.
            List<PositionConfigBean.PositionConfigItem> units = new ArrayList<>(config.getAdConfig());
            units.addAll(config.getBidConfigs());
            // A preload has a single layer with bidding off, so every item loads as a plain unit.
            addLayer(GROUP_WATERFALL, 0, units, false);
        } else {
            // A normal session bids first (sort index 0) and then falls back to the waterfall
            // (sort index 1).
            addLayer(GROUP_BID, 0, config.getBidConfigs(), true);
            addLayer(GROUP_WATERFALL, 1, config.getAdConfig(), false);
        }
        // Links each layer to the next so notifyGroup can move on; with a single layer nothing is
        // linked.
        for (int i = 1; i < layers.size(); i++) {
            layers.get(i - 1).setNextGroup(layers.get(i));
        }
        // load always builds one or two layers here, so the last index is valid; only the last
        // layer arms the timeout in startLayer.
        layers.get(layers.size() - 1).lastLayer = true;
        // A cached ad of this position from another session is served without a new request.
        AdItem first = layers.get(0);
        // A preload's fill layer starts its own loading, and load() returns without calling
        // startLayer.
        if (first instanceof AdFillUnit) {
            ((AdFillUnit) first).onPreload();
            return;
        }
        // The head loader is pointed at this session before finish, so its callbacks and reports
        // land here.
        if (first.checkFromShareAdPool(null)) {
            first.headLoader.sessionInfo = this;
            finish(first.headLoader);
            return;
        }
        startLayer(first);
    }

    private void addLayer(String groupName, int sortIndex, List<PositionConfigBean.PositionConfigItem> items, boolean bid) {
        // A preload session has no activity, so it falls back to the context from
        // AdContextProvider.
        Context context = activity != null ? activity : AdContextProvider.getContext();
        // Each layer gets its own group key, the position id plus the group name, for example
        // "p1_bid" and "p1_waterfall"; layerErrors collects the errors of both.
        LoaderConfig loaderConfig = new LoaderConfig(context, this, positionId, PositionConfigParser.getPositionType(positionId))
                .setGroup(groupName, positionId + "_" + groupName, bid ? "bid" : "waterfall", sortIndex)
                .setErrorListener(layerErrors)
                .setFeedConfig(feedAdConfig)
                .setPreloadEnabled(preload)
                .setBidEnabled(bid);
        // A preload uses a fill layer that also receives the position config; any other layer is a
        // plain AdItemWithBid, with bidding switched on or off by setBidEnabled.
        AdItemWithBid layer = preload ? new AdFillUnit(loaderConfig, config) : new AdItemWithBid(loaderConfig);
        layer.groupTag = "[" + groupName + "]";
        // One CSJLoader per config item, in config order, wrapping the source registered for the
        // item's product id; an unregistered id passes a null source.
        for (PositionConfigBean.PositionConfigItem item : items) {
            AbstractAdLoader source = AdSdkRegistry.getSource(item.getAdProductID());
            CSJLoader loader = new CSJLoader(context, source, item, listener, feedAdConfig, positionId);
            loader.sessionInfo = this;
            // The same request object is set on the loader and also stored in its adRequest field.
            loader.setRequest(loader.adRequest = request);
            loader.fallbackAdData = this;
            layer.addAdLoader(loader);
        }
        layers.add(layer);
    }

    private void startLayer(AdItem layer) {
        // An empty layer is ended at once instead of starting any loads.
        if (layer.isEmpty()) {
            layer.stopAndFinish();
            return;
        }
        // The last layer's timeout is the longest bestWaiting among its loaders; for example,
        // waits of 3000 and 5000 give 5000 ms.
        long longest = 0;
        for (AbstractAdLoader2 loader : ((AdItemWithBid) layer).getLoaders()) {
            longest = Math.max(longest, ((BaseAdLoader) loader).bestWaiting);
            ((BaseAdLoader) loader).load();
        }
        // Earlier layers get no timer here; the last layer's timer calls onLastLayerTimeout after
        // the longest wait.
        if (layer.isLastLayer()) {
            layer.mainHandler.postDelayed(layer::onLastLayerTimeout, longest);
        }
    }

    /**
     * A layer is done: a bidding layer hands its prices on to the next layers, which then load;
     * after the last layer the best ready loader of all layers wins.
     */
    public void notifyGroup(String groupName) {
        AdItem layer = findLayer(groupName);
        // Calls for an unknown group, or calls made after finish or fail cleared loading, do
        // nothing.
        if (layer == null || !loading) {
            return;
        }
        AdItem next = layer.getNextGroup();
        if (next != null) {
            // Only a bidding layer passes prices on: each code position maps to its eCPM when
            // ready, or -1 when not, for example {A: 12.5, B: -1}.
            if (layer.bidEnabled) {
                Map<String, Double> prices = new HashMap<>();
                for (AbstractAdLoader2 loader : ((AdItemWithBid) layer).getLoaders()) {
                    prices.put(loader.getCodePosition(), loader.isReady() ? loader.getEcpm() : -1);
                }
                layer.distributeBidEcpm(prices, next);
            }
            startLayer(next);
            return;
        }
        // After the last layer, the ready loaders of every layer compete, and destroyed loaders
        // are skipped.
        List<AbstractAdLoader2> ready = new ArrayList<>();
        for (AdItem item : layers) {
            for (AbstractAdLoader2 loader : ((AdItemWithBid) item).getLoaders()) {
                if (loader.isReady() && !loader.isDestroyed) {
                    ready.add(loader);
                }
            }
        }
        // findHighestLoader is called on the last layer but ranks the ready loaders of all layers.
        AbstractAdLoader2 best = layer.findHighestLoader(ready);
        AdItem bidLayer = layers.get(0);
        Double threshold = EcpmThresholdConfig.getEcpmThreshold();
        // Applies only when the best loader came from the first layer and a threshold is
        // configured; for example, with a threshold of 10 a bid of 8 is dropped.
        if (best != null && best.getAdConfigHolder() == bidLayer && threshold != null && best.getEcpm() < threshold) {
            // A bid win under the threshold does not count; the waterfall's best takes its place.
            bidLayer.reportBidBelowThreshold(best);
            ready.remove(best);
            best = layer.findHighestLoader(ready);
        }
        // The winner is removed so that the next findHighestLoader call returns the runner-up,
        // which is passed to applyBidWin; removing null does nothing.
        ready.remove(best);
        reportBids(bidLayer, best, layer.findHighestLoader(ready));
        AdItem first = layers.get(0);
        // A share-pool ad can replace the chosen winner, and it is pointed at this session as in
        // load().
        if (first.checkFromShareAdPool(best)) {
            best = first.headLoader;
            best.sessionInfo = this;
        }
        // With no winner, the newest layer error is reported, or else a generic expired error with
        // code -500.
        if (best == null) {
            fail(lastError != null ? lastError : new AdError(-500, "该广告位已经过期了"));
        } else {
            finish(best);
        }
    }

    private void reportBids(AdItem bidLayer, AbstractAdLoader2 best, AbstractAdLoader2 second) {
        for (AbstractAdLoader2 loader : ((AdItemWithBid) bidLayer).getLoaders()) {
            // Only bidding loaders are handled: the winner gets the runner-up, and each ready
            // loser reports a loss with the winner's truncated eCPM (12.8 sends "12-低于最高价");
            // unready loaders report nothing.
            if (loader == best) {
                loader.applyBidWin(second);
            } else if (loader.isReady() && best != null) {
                loader.reportBidLoss(this, (int) best.getEcpm() + "-低于最高价");
                ((BaseAdLoader) loader).handleBidFailure((BaseAdLoader) best);
            }
        }
    }

    private void finish(AbstractAdLoader2 best) {
        // loading is cleared before the listener runs, so errors raised inside onAdLoaded go
        // straight to the app.
        loading = false;
        winner = best;
        listener.onAdLoaded();
    }

    private void fail(AdError error) {
        loading = false;
        failed = true;
        listener.onAdError(error);
    }

    public void show(Activity activity) {
        AbstractAdLoader2 loader = winner;
        // There is no winner when load failed, was never run, or releaseLoader cleared it; the
        // listener then gets error 503.
        if (loader == null) {
            listener.onAdError(new AdError(503, "该广告位已经展示过了"));
            return;
        }
        // The loader receives the session, key and listener before showing; preloadBeforeShow is
        // then given getRequestKey(null), which is the position id.
        loader.toEntry(activity, this, feedAdConfig, sessionKey, listener);
        // Recorded just before showAd; getStartTime returns it.
        showStartTime = SystemClock.uptimeMillis();
        loader.showAd(activity, loader.requestIndex);
        loader.preloadBeforeShow(getRequestKey(null));
    }

    /**
     * Closes the ad on screen; its close callback then reaches the listener.
     */
    public void close() {
        // Nothing happens until the show window has set shownLoader.
        if (shownLoader != null) {
            shownLoader.setClosed(true);
        }
    }

    public RewardResult getRewardResult() {
        // A snapshot of the listener's rewarded flag at call time; a reward granted later does not
        // change the returned result.
        return new RewardResult(listener.rewarded);
    }

    private AdItem findLayer(String groupName) {
        for (AdItem layer : layers) {
            // Layers are searched in run order and the first one with the group name is returned.
            if (layer.getGroupName().equals(groupName)) {
                return layer;
            }
        }
        return null;
    }

    public AbstractAdLoader2 findLoader(String codeId, String groupName, int index) {
        AdItem layer = findLayer(groupName);
        if (layer == null) {
            return null;
        }
        List<AbstractAdLoader2> loaders = ((AdItemWithBid) layer).getLoaders();
        // Both the index and the code id must match; a wrong index or a moved code position
        // returns null, with no search.
        return index >= 0 && index < loaders.size() && loaders.get(index).getCodePosition().equals(codeId)
                ? loaders.get(index) : null;
    }

    /**
     * The winner when asked with priority, otherwise the best ready loader of any layer.
     */
    public AbstractAdLoader2 queryLoader(boolean hasPriority, boolean checkAll) {
        // Without priority, or before there is a winner, every layer offers a loader and
        // compareLoader keeps the highest; checkAll is passed negated to getLoaderInstance.
        if (hasPriority && winner != null) {
            return winner;
        }
        AbstractAdLoader2 best = null;
        for (AdItem layer : layers) {
            AbstractAdLoader2 candidate = layer.getLoaderInstance(!checkAll);
            // Only a strictly greater loader replaces the current one, so on a tie the earlier
            // layer's loader stays.
            if (layer.compareLoader(candidate, best) > 0) {
                best = candidate;
            }
        }
        return best;
    }

    public void releaseLoader(String adSourceName, AbstractAdLoader2 loader) {
        if (winner == loader) {
            winner = null;
        }
        // values().remove drops the first map entry found holding this loader.
        shareLoaders.values().remove(loader);
    }

    public void markShareLoader(String key, AbstractAdLoader2 loader) {
        shareLoaders.put(key, loader);
    }

    public void setFallbackStrategy(String groupName, AdStrategy.StrategyItem item) {
        fallbackStrategies.put(groupName, item);
    }

    public boolean isNormalMode() {
        return !preload;
    }

    public boolean isPreloading(String groupName) {
        // True only while a preload is loading and the group is one of its layers.
        return preload && loading && findLayer(groupName) != null;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getAdSessionId() {
        return sessionKey;
    }

    public String getAdLoaderId() {
        // Before there is a winner, the session key is returned instead.
        return winner != null ? winner.getRequestId() : sessionKey;
    }

    public String getPositionName() {
        // Falls back to the position id while no config or name is set, for example before load().
        return config != null && config.getAdPosName() != null ? config.getAdPosName() : positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    /**
     * These keys are all the position id itself, so callers get the same value whichever name they
     * use.
     */
    public String getSlotIdStr() {
        return positionId;
    }

    public String getSlotId() {
        return positionId;
    }

    public String getSlotKey() {
        return positionId;
    }

    public String getCodeId() {
        return positionId;
    }

    public String getPositionKey() {
        return positionId;
    }

    public String getPositionKey(int cacheIndex) {
        // Per-cache-index keys append the index, so position p1 with index 2 gives "p1_2".
        return positionId + "_" + cacheIndex;
    }

    public String getSessionKey(int cacheIndex) {
        return sessionKey + "_" + cacheIndex;
    }

    public int getSortValue() {
        // The sort value is the parsed position type.
        return PositionConfigParser.getPositionType(positionId);
    }

    public int getAdType() {
        // Uses the ad type of the first configured item; it is 0 before a config is read or when
        // there are no items.
        return getPositionInfo() != null ? getPositionInfo().item.getAdType() : 0;
    }

    public String getRequestKey(String requestKey) {
        // A null key falls back to the position id.
        return requestKey != null ? requestKey : positionId;
    }

    /** The pools keep a position's ads under its id, one pool per kind. */
    public String getCacheKey() {
        return positionId;
    }

    public String getHighPriceKey() {
        return positionId;
    }

    public String getNormalKey() {
        return positionId;
    }

    public String getSharedKey() {
        return positionId;
    }

    public String getFallbackKey() {
        return positionId;
    }

    public String getLoadCallback() {
        return getNormalKey();
    }

    /**
     * The pool this session's ads belong in: the one a preload fills, else the position's own.
     */
    public int getPoolType() {
        return poolType;
    }

    public FeedAdConfig getFeedAdConfig() {
        return feedAdConfig;
    }

    public int getLoadIndex() {
        // The layer index of the winner's holder, for example 1 for a waterfall win in a normal
        // session; -1 when there is no winner.
        return winner != null ? layers.indexOf(winner.getAdConfigHolder()) : -1;
    }

    public String getSourceName() {
        return winner != null ? winner.getParentLoaderAbstract().getSourceName() : null;
    }

    public AdConfig getAdConfig() {
        return winner != null ? winner.adConfig : null;
    }

    private AbstractAdLoader2 loaderOfSource(String sourceId) {
        for (AdItem layer : layers) {
            for (AbstractAdLoader2 loader : ((AdItemWithBid) layer).getLoaders()) {
                // The first ready loader for the source wins, searching layers in run order.
                if (loader.isReady() && loader.sourceId != null && loader.sourceId.equals(sourceId)) {
                    return loader;
                }
            }
        }
        return null;
    }

    public Double getBidPrice(String sourceId) {
        AbstractAdLoader2 loader = loaderOfSource(sourceId);
        // A bidPrice of -99 is returned as null, just as when no loader is found.
        return loader != null && loader.bidPrice != -99 ? loader.bidPrice : null;
    }

    public Double getEcpm(String sourceId) {
        AbstractAdLoader2 loader = loaderOfSource(sourceId);
        return loader != null ? loader.getEcpm() : null;
    }

    /**
     * The first configured item of the position, or null before a config is read.
     */
    public PositionInfo getPositionInfo() {
        if (config == null) {
            return null;
        }
        // Waterfall items are preferred; bidding items are used only when the waterfall list is
        // empty.
        List<PositionConfigBean.PositionConfigItem> items = config.getAdConfig().isEmpty() ? config.getBidConfigs() : config.getAdConfig();
        return items.isEmpty() ? null : new PositionInfo(items.get(0));
    }

    public String getFallbackCode() {
        return positionId;
    }

    /**
     * The eCPM of the ready loader for a code position, or null when none loaded it.
     */
    public Double getEcpmForCode(String code) {
        for (AdItem layer : layers) {
            for (AbstractAdLoader2 loader : ((AdItemWithBid) layer).getLoaders()) {
                if (loader.isReady() && code != null && code.equals(loader.getCodePosition())) {
                    return loader.getEcpm();
                }
            }
        }
        return null;
    }

    /**
     * The index is not read; every index gets the last show's start time.
     */
    public long getStartTime(int index) {
        return showStartTime;
    }

    public PositionConfigBean.PositionConfigItem getConfigBySlot(int index) {
        // Only waterfall items are indexed; an index outside them, or no config, gives null.
        List<PositionConfigBean.PositionConfigItem> items = config == null ? new ArrayList<>() : config.getAdConfig();
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isSplitEnabled() {
        // More than one layer means a normal session split into bidding and waterfall; a preload
        // has one.
        return layers.size() > 1;
    }

    public boolean isRejected() {
        // Also true before the first load, since the config is read only there.
        return config == null;
    }

    public boolean isCacheExpired() {
        return winner != null && winner.isAdExpired();
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isFrozen() {
        return !active && shownLoader != null;
    }

    public boolean isCacheFull() {
        // More than one cached ad counts as full.
        return winner != null && winner.getCacheSize() > 1;
    }

    public boolean isRequested() {
        // Layers are built only by load(), and a load that found no config leaves none, so this
        // reads false then.
        return !layers.isEmpty();
    }

    public boolean isVideoStarted() {
        return shownLoader != null && shownLoader.isVideoAd();
    }

    public boolean isBiddingSession() {
        // True when the winner's holder is layer 0 and the position has bidding items.
        return winner != null && winner.getAdConfigHolder() == layers.get(0) && !config.getBidConfigs().isEmpty();
    }

    public boolean isCachedSession() {
        return winner != null && winner.isFromCache();
    }

    public boolean isExpiredSession() {
        return isCacheExpired();
    }

    public boolean isFallbackSession() {
        return winner != null && winner.isFallback();
    }

    public boolean isLoadFailedSession() {
        return failed;
    }

    public boolean isClickedSession() {
        return shownLoader != null && shownLoader.isClicked;
    }

    public static final class PositionInfo {

        /**
         * The config item described; getAdType in the session reads its ad type.
         */
        final PositionConfigBean.PositionConfigItem item;

        PositionInfo(PositionConfigBean.PositionConfigItem item) {
            this.item = item;
        }

        public String getPosCode() {
            return item.getAdId();
        }
    }

    public static final class RewardResult {

        private final boolean rewarded;

        RewardResult(boolean rewarded) {
            this.rewarded = rewarded;
        }

        public boolean isRewarded() {
            return rewarded;
        }
    }

    /**
     * Collects the strategy items that bidding makes for the next layers of a session.
     */
    public static final class Builder {

        private final AdSessionInfo session;

        public Builder(AdSessionInfo session) {
            this.session = session;
        }

        public void addStrategyItem(AdStrategy.StrategyItem item) {
            // Items go straight into the session's list; the builder holds no state of its own.
            session.strategyItems.add(item);
        }
    }

    /**
     * Sends a bidding loader's auto-strategy record for its session.
     */
    public static final class Tracker {

        private final AdSessionInfo session;

        public Tracker(AdSessionInfo session) {
            this.session = session;
        }

        public void report(AdSdkAdapter.AdInfo info) {
            try {
                // The record is serialized with fastjson and parsed again, so its public fields
                // and getters become top-level keys and strategyConfig becomes a nested object.
                JSONObject fields = new JSONObject(JSON.toJSONString(info));
                // With a null session, org.json's put with a null value removes the key, so
                // session_id is then absent.
                fields.put("session_id", session != null ? session.sessionKey : null);
                standin.StatsServer.post("ad_bid_auto_strategy", fields);
            } catch (Exception e) {
                AdLogger.logW("ygsdk", "auto strategy report failed: " + e);
            }
        }
    }
}
