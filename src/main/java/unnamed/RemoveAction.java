/*
 * Single-method strategy that removes a loader from its pool, given the loader's tracker.
 */
package unnamed;

/**
 * 从缓存池移除一个加载器的动作，由 RemoveCacheActionFactory 按加载器所在的池创建
 */
public interface RemoveAction {

    void remove(AdReportTracker tracker, AbstractAdLoader2 loader);
}
