package unnamed;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdLoader2 extends LifeCycleLoader {

    public boolean isVertical;

    public long startTime;

    public boolean hasLoaded;

    public volatile int loadState = 0;

    public AdDispatchListener dispatchListener;

    public int retryCount;

    public int adPosType;

    public boolean updateCachedAdStyle;

    public String keyword;

    public AdTracker adReporter;

    public AdCallback2 adCallback;

    public class AdEventHandler implements AdErrorListener {

        public AdDispatchListener callback;

        /**
         * 匹配关键词，返回 Pair<是否匹配, 匹配到的关键词>
         */
        @NonNull
        public final Pair<Boolean, String> matchKeyword() {
            String[] keywordSpr = SdkConfig.getInstance().getKeywords();
            // A missing or empty keyword list gives no match without reading any device info.
            if (keywordSpr == null || keywordSpr.length == 0) {
                return new Pair<>(Boolean.FALSE, "");
            }

            String model = adReporter.getModel();
            String brand = adReporter.getBrand();
            String osVersion = adReporter.getOsVersion();
            String imei = adReporter.getImei();
            String mac = adReporter.getMac();
            String oaid = adReporter.getOaid();

            List<String> deviceInfo = new ArrayList<>();
            addIfNotEmpty(deviceInfo, model);
            addIfNotEmpty(deviceInfo, brand);
            addIfNotEmpty(deviceInfo, osVersion);
            addIfNotEmpty(deviceInfo, imei);
            addIfNotEmpty(deviceInfo, mac);
            addIfNotEmpty(deviceInfo, oaid);

            // 取第一个出现在任一设备信息中的关键词
            String ret = "";
            if (!deviceInfo.isEmpty()) {
                // Keywords are tried in config order, so the earliest configured keyword found in
                // any field wins, whatever field order.
                for (String k : keywordSpr) {
                    for (String device : deviceInfo) {
                        // Case-sensitive substring test: keyword "Pix" matches model "Pixel 7",
                        // but "pix" does not.
                        if (device.contains(k)) {
                            ret = k;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(ret)) {
                        break;
                    }
                }
            }

            // An empty keyword matches every field but leaves ret empty, so it never counts as a
            // match and the search moves on.
            return new Pair<>(!TextUtils.isEmpty(ret), ret);
        }

        public void setCallback(AdDispatchListener callback) {
            this.callback = callback;
        }
    }

}
