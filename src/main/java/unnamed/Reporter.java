/*
 * Works on a fill layer's shared fields. endLoad prints and clears the layer's fillLog.
 * collectUnits walks the loader chain from headLoader through getNextLoader and wraps each loader
 * in an AdUnit.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * 填充层的单元来源与填充日志
 */
public class Reporter {

    private final AdFillBase layer;

    public Reporter(AdFillBase layer) {
        this.layer = layer;
    }

    /**
     * 结束上一轮填充：输出并清空本层的填充日志
     */
    public void endLoad(String layerLogTag, String logTag) {
        // An empty log means nothing was recorded since the last flush, so nothing is printed.
        if (layer.fillLog.length() > 0) {
            AdLogger.debug(layerLogTag, logTag + "上一轮填充：" + layer.fillLog);
            layer.fillLog.setLength(0);
        }
    }

    /**
     * 把本层分层链上的加载器按顺序作为单元交给 callback
     */
    public void collectUnits(Consumer<List> callback) {
        List<AdUnit> units = new ArrayList<>();
        for (AbstractAdLoader2 loader = layer.headLoader; loader != null; loader = loader.getNextLoader()) {
            units.add(new AdUnit(loader));
        }
        // The callback runs synchronously with a new list; an empty chain gives an empty list.
        callback.accept(units);
    }
}
