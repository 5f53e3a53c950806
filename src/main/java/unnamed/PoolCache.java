/*
 * Map from a key to a list of loaders; every public method is synchronized on the instance. put
 * records membership and raises the loader's reference count. All reads go through select, which
 * filters by key and by isUsable, and peek and find pick the loader with the highest ecpm. A
 * loader that becomes unusable stays in its list until removeCache takes it out; reads just skip
 * it.
 */
package unnamed;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * 一个缓存池：key -> 加载器列表。四个池（普通、高价、共享、兜底）共用这一实现
 */
public class PoolCache {

    private static final String TAG = "ygsdk_CACHE";

    public final String name;
    public final int poolType;
    /**
     * LinkedHashMap keeps keys in insertion order, so when find meets equal ecpm values, the
     * loader under the earliest key wins.
     */
    private final Map<String, List<AbstractAdLoader2>> pool = new LinkedHashMap<>();

    public PoolCache(String name, int poolType) {
        this.name = name;
        this.poolType = poolType;
    }

    /**
     * 存入缓存：记下加载器所在的池，并增加它的缓存引用计数
     */
    public synchronized void put(String key, AbstractAdLoader2 loader) {
        List<AbstractAdLoader2> list = pool.get(key);
        if (list == null) {
            list = new ArrayList<>();
            pool.put(key, list);
        }
        // A loader already listed under this key is not added again, and its count is not raised
        // again. The same loader put under a second key is added and counted once more, for
        // example loadCount going from 1 to 2.
        if (!list.contains(loader)) {
            list.add(loader);
            loader.poolType = poolType;
            loader.loadCount++;
        }
        AdLogger.logD(TAG, name + " 存入缓存，key: " + key + ", 代码位: " + loader.getCodePosition()
                + ", ecpm: " + loader.getEcpm() + ", 引用计数: " + loader.loadCount + ", 个数: " + list.size());
    }

    /**
     * key 下 ecpm 最高的可用缓存，没有时为 null
     */
    public synchronized AbstractAdLoader2 peek(String key) {
        return best(select(key, null));
    }

    /**
     * 所有 key 中满足条件、ecpm 最高的可用缓存，没有时为 null
     */
    public synchronized AbstractAdLoader2 find(Predicate<AbstractAdLoader2> filter) {
        return best(select(null, filter));
    }

    /**
     * 所有 key 中满足条件的可用缓存
     */
    public synchronized List<AbstractAdLoader2> list(Predicate<AbstractAdLoader2> filter) {
        return select(null, filter);
    }

    /**
     * key 下可用缓存的个数
     */
    public synchronized int size(String key) {
        return select(key, null).size();
    }

    /**
     * 移除后 poolType 与引用计数保持不变，展示后的补充预加载还要读它们
     */
    public synchronized void removeCache(String key, AbstractAdLoader2 loader) {
        List<AbstractAdLoader2> list = pool.get(key);
        // Removing the last loader drops the key, so no empty list is left behind. Removing a
        // loader that is not listed changes nothing apart from the log line.
        if (list != null && list.remove(loader) && list.isEmpty()) {
            pool.remove(key);
        }
        AdLogger.logD(TAG, name + " 移除缓存，key: " + key + ", 代码位: " + loader.getCodePosition()
                + ", 剩余: " + (list == null ? 0 : list.size()));
    }

    /**
     * 移除事件：池名、key 与当前可用个数
     */
    public synchronized JSONObject buildRemoveEvent(String key) {
        Map<String, Object> event = new HashMap<>();
        event.put("pool", name);
        event.put("key", key);
        // size counts only usable loaders, so the event shows what can still be served, not the
        // raw list length.
        event.put("size", size(key));
        return new JSONObject(event);
    }

    /**
     * key 为 null 时取所有 key；只取可用且满足条件（filter 为 null 时不限）的缓存
     */
    private List<AbstractAdLoader2> select(String key, Predicate<AbstractAdLoader2> filter) {
        List<AbstractAdLoader2> result = new ArrayList<>();
        for (Map.Entry<String, List<AbstractAdLoader2>> entry : pool.entrySet()) {
            // A null key scans every entry; a given key skips all the others.
            if (key != null && !key.equals(entry.getKey())) {
                continue;
            }
            for (AbstractAdLoader2 loader : entry.getValue()) {
                if (isUsable(loader) && (filter == null || filter.test(loader))) {
                    result.add(loader);
                }
            }
        }
        return result;
    }

    private static AbstractAdLoader2 best(List<AbstractAdLoader2> loaders) {
        AbstractAdLoader2 best = null;
        for (AbstractAdLoader2 loader : loaders) {
            // A strict greater-than keeps the first loader when ecpm values are equal, and an
            // empty list gives null.
            if (best == null || loader.getEcpm() > best.getEcpm()) {
                best = loader;
            }
        }
        return best;
    }

    /**
     * 已加载、未过期、未展示（isDestroyed）且未被分层销毁的缓存才可用
     */
    static boolean isUsable(AbstractAdLoader2 loader) {
        return loader.isAdLoaded() && !loader.isAdExpired() && !loader.isDestroyed && !loader.isDestroyed();
    }
}
