/*
 * Reads one JSON asset on first use and keeps it in static fields. The positions object becomes a
 * map of parsed beans in file order, and the rest of the root becomes the settings object. Every
 * accessor calls load first, which returns at once after a successful read. Until a read succeeds,
 * accessors return null or empty values, and the next call tries again.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告位配置仓库：只读一次 assets 里的 ad_position_config.json
 */
public class PositionConfigStore {

    private static final String TAG = "ygsdk_CONFIG";
    private static final String ASSET_NAME = "ad_position_config.json";

    /**
     * configs is assigned after settings, so a non-null configs means settings is set too; load
     * tests only configs.
     */
    private static Map<String, PositionConfigBean> configs;
    private static JSONObject settings;

    public static PositionConfigBean getConfig(String positionId) {
        return load() ? configs.get(positionId) : null;
    }

    /**
     * 按配置顺序返回所有广告位id
     */
    public static List<String> getPositionIds() {
        // Returns a fresh list, so callers can change it without touching the stored map.
        return load() ? new ArrayList<>(configs.keySet()) : new ArrayList<>();
    }

    /**
     * 配置文件中广告位以外的全局设置（缓存开关、门槛价、素材控制等），读取失败时为空对象
     */
    static JSONObject settings() {
        return load() ? settings : new JSONObject();
    }

    /**
     * 读取失败（如 Context 尚未就绪）时不记为已读，下次调用再试
     */
    private static synchronized boolean load() {
        if (configs != null) {
            return true;
        }
        try (InputStream in = AdContextProvider.getContext().getAssets().open(ASSET_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies the whole asset in 4 KB chunks until read reports the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JSONObject root = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            Map<String, PositionConfigBean> map = new LinkedHashMap<>();
            JSONObject positions = root.optJSONObject("positions");
            // A file without positions gives an empty map, which still counts as loaded.
            if (positions != null) {
                for (Iterator<String> it = positions.keys(); it.hasNext(); ) {
                    String id = it.next();
                    map.put(id, PositionConfigParser.parse(positions.getJSONObject(id)));
                }
            }
            // Removing positions leaves only the global keys for settings().
            root.remove("positions");
            settings = root;
            configs = map;
            AdLogger.logI(TAG, "广告位配置读取完成：" + map.keySet());
            return true;
        } catch (Exception e) {
            // Any failure, including one bad position entry, leaves configs null, so no partial
            // map is kept.
            AdLogger.logW(TAG, "广告位配置读取失败：" + e);
            return false;
        }
    }
}
