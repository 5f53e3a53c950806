/*
 * Builds and sends statistics events. Every event starts from a tracker's field snapshot, or from
 * an empty object, and post() puts the caller's values on top, so a later key overwrites an
 * earlier one, tracker fields included. The named report methods fix each event's name and its
 * name/value pairs. AdReportManager and AdReporter call post() directly with a null tracker.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

import standin.StatsServer;

/**
 * Sends a loader's statistics events: each event carries the tracker's fields plus its own values.
 */
public final class AdReportHelper {

    private static final String TAG = "ygsdk_REPORT";

    private AdReportHelper() {
    }

    /**
     * Posts one event: the tracker's fields (none for a null tracker), then {@code values} in order:
     * name/value pairs, and maps or JSON objects whose entries are all added (a null one adds none).
     */
    static void post(String name, AdReportTracker tracker, Object... values) {
        // toJson builds a new object on each call, so adding values here never changes the
        // tracker's own fields.
        JSONObject json = tracker != null ? tracker.toJson() : new JSONObject();
        try {
            for (int i = 0; i < values.length; i++) {
                Object value = values[i];
                // Only a null map or JSON object reaches this check: a pair's value is taken by
                // ++i below, so a null value such as reportBidFail's sessionId is never tested
                // here.
                if (value == null) {
                    continue;
                } else if (value instanceof JSONObject) {
                    JSONObject extra = (JSONObject) value;
                    for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        json.put(key, extra.get(key));
                    }
                } else if (value instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                        json.put(String.valueOf(e.getKey()), JSONObject.wrap(e.getValue()));
                    }
                } else {
                    // Any other value is a name, and it is always followed by its value: for
                    // example "code", 3, "msg", "x" puts code=3, skips index 1, then puts msg at
                    // index 2.
                    json.put(String.valueOf(value), JSONObject.wrap(values[++i]));
                }
            }
        } catch (JSONException e) {
            AdLogger.logError(TAG, name + " 上报参数错误：" + e.getMessage());
        }
        AdLogger.logDebug(TAG, "上报 " + name);
        StatsServer.post(name, json);
    }

    public static void reportException(int type, String log) {
        // With no tracker, an exception event carries only its type and log.
        post("ad_exception", null, "type", type, "log", log);
    }

    public static void reportFailure(AdReportTracker t, int code, String msg) {
        post("ad_load_fail", t, "code", code, "msg", msg);
    }

    public static void reportConfig(AdReportTracker t, PositionConfigBean config) {
        // Reads four values from the config, so config must not be null.
        post("ad_config", t, "config_from_cache", config.isConfigFromCache(),
                "alg_strategy", config.isAlgStrategy(), "predict_id", config.getPredictId(),
                "config_auto_strategy_type", config.getAutoStrategyType());
    }

    public static void reportLoss(AdReportTracker t) {
        post("ad_loss", t);
    }

    public static void reportAdClosed(AdReportTracker t) {
        post("ad_close", t);
    }

    public static void reportResult(AdReportTracker t, boolean success, int costEcpm) {
        post("ad_bid_result", t, "success", success, "cost_ecpm", costEcpm);
    }

    /**
     * The reward of a shown ad was granted (session and position tracked before).
     */
    public static void reportTracked(AdReportTracker t) {
        post("ad_reward", t);
    }

    public static void reportLoad(AdReportTracker t, String adLoaderId, int code, String expId) {
        post("ad_load", t, "ad_loader_id", adLoaderId, "code", code, "exp_id", expId);
    }

    /**
     * A bidding loss against the winner's slot, with the second price and the loss reason.
     */
    public static void reportBidLoss(AdReportTracker t, String slotKey, int secondPrice, String reason) {
        post("ad_bid_loss", t, "winner_slot_key", slotKey, "second_price", secondPrice, "loss_reason", reason);
    }

    /**
     * A bid that won but failed afterwards; sessionId may be null.
     */
    public static void reportBidFail(AdReportTracker t, String sessionId, int code, String msg) {
        // A null session id is wrapped as JSON null, so the pair still takes its place.
        post("ad_bid_fail", t, "session_id", sessionId, "code", code, "msg", msg);
    }

    public static void reportRemove(AdReportTracker t, String key, int type, String codePosition) {
        post("ad_remove", t, "key", key, "remove_type", type, "code_position", codePosition);
    }
}
