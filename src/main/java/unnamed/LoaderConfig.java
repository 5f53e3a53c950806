/*
 * Builder-style parameters for creating one ad layer. The context, session, position id and
 * position type are fixed by the constructor. Every other field is set through chained setters
 * that return this, so calls can be joined in one expression. Fields never set keep Java defaults:
 * null references, 0 for sortIndex, maxRetries and requestLimit, and false for the preload and bid
 * flags. Getters return fields as stored, without copying or checking.
 */
package unnamed;

import android.content.Context;

/**
 * 一层广告加载（AdItem）的构造参数
 */
public class LoaderConfig {

    private final Context context;
    private final AdSessionInfo sessionInfo;
    private final String positionId;
    private final int positionType;
    private String groupName;
    private String groupId;
    private String groupType;
    private int sortIndex;
    private int maxRetries;
    private int requestLimit;
    private AdErrorListener errorListener;
    private FeedAdConfig feedConfig;
    private Strategy strategy;
    private boolean preloadEnabled;
    private boolean bidEnabled;

    /**
     * No null checks are done, and these four values are final, so they cannot change after
     * construction.
     */
    public LoaderConfig(Context context, AdSessionInfo sessionInfo, String positionId, int positionType) {
        this.context = context;
        this.sessionInfo = sessionInfo;
        this.positionId = positionId;
        this.positionType = positionType;
    }

    /**
     * 分层分组：名称、id、类型及在瀑布流中的序号
     */
    public LoaderConfig setGroup(String groupName, String groupId, String groupType, int sortIndex) {
        this.groupName = groupName;
        this.groupId = groupId;
        this.groupType = groupType;
        this.sortIndex = sortIndex;
        return this;
    }

    /**
     * The value is stored unchecked; 0 stays the value when this is never called.
     */
    public LoaderConfig setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    /**
     * Stored unchecked, like maxRetries.
     */
    public LoaderConfig setRequestLimit(int requestLimit) {
        this.requestLimit = requestLimit;
        return this;
    }

    public LoaderConfig setErrorListener(AdErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public LoaderConfig setFeedConfig(FeedAdConfig feedConfig) {
        this.feedConfig = feedConfig;
        return this;
    }

    /**
     * Replaces the whole strategy reference; passing null clears it.
     */
    public LoaderConfig setStrategy(Strategy strategy) {
        this.strategy = strategy;
        return this;
    }

    public LoaderConfig setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
        return this;
    }

    /**
     * Independent of preloadEnabled; each flag is stored separately.
     */
    public LoaderConfig setBidEnabled(boolean bidEnabled) {
        this.bidEnabled = bidEnabled;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public AdSessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getPositionType() {
        return positionType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupType() {
        return groupType;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getRequestLimit() {
        return requestLimit;
    }

    public AdErrorListener getErrorListener() {
        return errorListener;
    }

    public FeedAdConfig getFeedConfig() {
        return feedConfig;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public boolean isBidEnabled() {
        return bidEnabled;
    }

    /**
     * 该层所属的策略（取自代码位配置的 stgId / stgName）
     */
    public static class Strategy {
        public final String stgId;
        public final String stgName;

        public Strategy(String stgId, String stgName) {
            this.stgId = stgId;
            this.stgName = stgName;
        }
    }
}
