package unnamed;

import android.content.Context;

/**
 * 广告单元抽象类
 */
public abstract class AbstractAdLoader {
    /**
     * Volatile, so markLoaded on one thread is seen by isLoaded on another.
     */
    public volatile boolean loaded;
    public boolean enabled = true;

    /**
     * 获取广告源名称
     */
    public abstract String getSlotName();

    /**
     * 获取源名称
     */
    public String getSourceName() {
        return getSlotName();
    }

    /**
     * 获取优先级
     */
    public int getPriority() {
        return 0;
    }

    /**
     * 是否已过期
     */
    public boolean isExpired() {
        return false;
    }

    /**
     * 是否已缓存
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 标记为已缓存
     */
    public void markLoaded() {
        loaded = true;
    }

    /**
     * 获取错误消息（可选实现）
     */
    public String getErrorMessage() {
        return null;
    }

    /**
     * 开始加载
     */
    public void load(Context context, LoadParams configBean, LoadListener listener) {
        // The listener may be null. When set, it always gets success once doLoad returns, and
        // never a failure.
        doLoad(context, configBean);
        if (listener != null) {
            listener.onResult(true, null);
        }
    }

    /**
     * 执行广告加载（子类需实现）
     */
    public abstract void doLoad(Context context, LoadParams config);

    /**
     * 加载结果回调
     */
    public interface LoadListener {
        /**
         * @param success true为加载成功，false为加载失败
         * @param errorMsg 失败时的错误信息（成功时为null）
         */
        void onResult(boolean success, String errorMsg);
    }
}
