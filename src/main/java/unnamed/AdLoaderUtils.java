/*
 * Stateless helpers that pick the best ready loaders of a layer and can also weigh an ad already
 * waiting in the AdCacheFactory pool.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 分层查询：链上就绪的加载器与缓存池中更高价的广告
 */
public class AdLoaderUtils {

    private static final String TAG = "ygsdk_CACHE";

    /**
     * 从 current 起沿链就绪的加载器中 ecpm 最高的两个（[0] 最高，[1] 次高，不足时为 null）；
     * withPool 时缓存池里更高价的广告也参与比较
     */
    public static AbstractAdLoader2[] queryLoaders(String groupId, AdSessionInfo session,
            AbstractAdLoader2 current, boolean allFinished, boolean withPool) {
        List<AbstractAdLoader2> ready = new ArrayList<>();
        for (AbstractAdLoader2 loader = current; loader != null; loader = loader.getNextLoader()) {
            if (loader.isReady) {
                ready.add(loader);
            }
        }
        AbstractAdLoader2 pooled = withPool ? queryPool(groupId, session, current, allFinished) : null;
        if (pooled != null) {
            ready.add(pooled);
        }
        // Sorts by descending ecpm. List.sort is stable, so equal prices keep chain order, with a
        // pooled ad last among equals. For example, ready loaders at 5 and 8 plus a pooled ad at
        // 10 give [pooled, 8].
        ready.sort((a, b) -> Double.compare(b.getEcpm(), a.getEcpm()));
        return new AbstractAdLoader2[]{ready.size() > 0 ? ready.get(0) : null, ready.size() > 1 ? ready.get(1) : null};
    }

    /**
     * 分层全部结束后，缓存池中比 current 价高、且不是本会话存入的广告；没有时为 null
     */
    public static AbstractAdLoader2 queryPool(String groupId, AdSessionInfo session,
            AbstractAdLoader2 current, boolean allFinished) {
        // The pool is consulted only when allFinished is true.
        if (!allFinished) {
            return null;
        }
        AbstractAdLoader2 cached = AdCacheFactory.getInstance().findLoader(session.getCodeId(),
                session.getPositionKey(), session.getSortValue(), false);
        // The pooled ad must come from another session and must beat current strictly: current at
        // 6 against a cached 6 gives null. With no current, any cached ad from another session is
        // returned.
        if (cached == null || cached.getSessionInfo() == session
                || (current != null && cached.getEcpm() <= current.getEcpm())) {
            return null;
        }
        AdLogger.logD(TAG, "分组[" + groupId + "] 缓存池有更高价的广告：" + cached.getCodePosition() + ", ecpm: " + cached.getEcpm());
        return cached;
    }
}
