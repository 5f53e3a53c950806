/*
 * Holds one loader's statistics as a flat map of named fields in insertion order. Setters store
 * values under fixed keys, and getters read them back as text or numbers with defaults: an unset
 * number reads as 0 and unset text reads as null. toJson takes a snapshot of the map for
 * AdReportHelper.post, which adds each event's own values on top; report() sends a cache-removal
 * event this way. Several setters share one key, so the last call wins.
 */
package unnamed;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The statistics of one loader: each value the loader learns is kept as a named field, and every
 * report on the loader sends all fields ({@link #toJson()}) to the statistics server.
 */
public class AdReportTracker {

    /**
     * LinkedHashMap keeps the order of first insertion; putting an existing key replaces its value
     * without moving it.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    // ---- reading and sending ----

    private void put(String key, Object value) {
        fields.put(key, value);
    }

    private String text(String key) {
        Object value = fields.get(key);
        // Any stored value is turned into a string, so a number still reads as text; only an
        // absent or null entry gives null.
        return value == null ? null : String.valueOf(value);
    }

    private Number number(String key) {
        Object value = fields.get(key);
        // An absent entry or a non-numeric value reads as the Integer 0, so callers that convert
        // with intValue or doubleValue never get null.
        return value instanceof Number ? (Number) value : 0;
    }

    /**
     * All fields as JSON, in the order they were first set.
     */
    JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            try {
                // wrap turns map values such as predict_ecpm_map into nested JSON objects.
                json.put(e.getKey(), JSONObject.wrap(e.getValue()));
            } catch (JSONException ignored) {
                // NaN or infinite prices are left out.
            }
        }
        return json;
    }

    /**
     * The tracker reports itself; callers holding a reporter ask it for the tracker.
     */
    public AdReportTracker getStatsReporter() {
        return this;
    }

    /**
     * Sends a cache-removal event (pool, key, size) with this loader's fields.
     */
    public void report(JSONObject event) {
        // The event's keys are added after the tracker fields, so an event key equal to a field
        // name replaces that field in the sent JSON.
        AdReportHelper.post("ad_cache_remove", this, event);
    }

    // ---- position and strategy ----

    public void setProductId(String id) { put("product_id", id); }
    public void setSceneAdId(String id) { put("scene_ad_id", id); }
    public void setSceneId(String id) { put("scene_id", id); }
    public String getSceneId() { return text("scene_id"); }
    public void setSourceId(String id) { put("source_id", id); }
    public void setPositionId(String id) { put("position_id", id); }
    public void setPosId(String id) { put("pos_id", id); }
    public void setPosKey(String key) { put("pos_key", key); }
    public void setPlatform(String platform) { put("platform", platform); }
    public void setAdCategory(String category) { put("ad_category", category); }
    public void setReportFlag(String flag) { put("report_flag", flag); }
    public void setStatsId(String id) { put("stats_id", id); }

    /**
     * The key every report of this loader carries: its stats id.
     */
    public String getReportKey() { return text("stats_id"); }

    public void setOpenShare(boolean b) { put("open_share", b); }
    public void setShareEnabled(boolean b) { put("share_enabled", b); }
    public void setUsePresetCache(boolean b) { put("use_preset_cache", b); }
    public void setPreloadSupported(boolean b) { put("preload_supported", b); }
    public void setAdPosName(String name) { put("ad_pos_name", name); }
    public String getAdPosName() { return text("ad_pos_name"); }
    public void setVAdPosId(String id) { put("v_ad_pos_id", id); }
    public void setCpAdPosId(String id) { put("cp_ad_pos_id", id); }
    /**
     * setVadPosName and setVAdPosName write the same key, v_ad_pos_name, so whichever runs last is
     * the one sent.
     */
    public void setVadPosName(String name) { put("v_ad_pos_name", name); }
    public void setVAdPosName(String name) { put("v_ad_pos_name", name); }
    /**
     * setAdPositionType and setAdPosition both store ad_pos_type, which getAdPosType reads back;
     * an unset type reads as 0.
     */
    public void setAdPositionType(int type) { put("ad_pos_type", type); }
    public void setAdPosition(int type) { put("ad_pos_type", type); }
    public int getAdPosType() { return number("ad_pos_type").intValue(); }
    public void setAdPositionTypeName(String name) { put("ad_pos_type_name", name); }
    public void setStgId(String id) { put("stg_id", id); }
    public void setStgName(String name) { put("stg_name", name); }
    public void setCrowdId(String id) { put("crowd_id", id); }
    public void setModuleId(String id) { put("module_id", id); }
    public void setModuleName(String name) { put("module_name", name); }
    public void setAdTypeName(String name) { put("ad_type_name", name); }
    /**
     * A null limit is stored as a null entry, so getFloorEcpm then returns null rather than 0.
     */
    public void setEcpmLimit(Double limit) { put("ecpm_limit", limit); }

    /**
     * The position's eCPM floor, its eCPM limit.
     */
    public Double getFloorEcpm() {
        // Unlike number(), an absent or null limit gives null here, so callers can tell "no floor"
        // apart from a floor of 0.
        Object value = fields.get("ecpm_limit");
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }

    public void setMaxShowCount(int count) { put("max_show_count", count); }
    public void setAutoStrategyId(String id) { put("auto_strategy_id", id); }
    public void setAutoStrategyType(int type) { put("auto_strategy_type", type); }
    public void setStrategyType(int type) { put("strategy_type", type); }
    public void setUseLocalStgReason(String reason) { put("use_local_stg_reason", reason); }
    public void setWeight(int weight) { put("weight", weight); }
    /**
     * The int overload stores text, so priority is always a string in the JSON whichever overload
     * ran.
     */
    public void setPriority(int priority) { put("priority", String.valueOf(priority)); }
    public void setPriority(String priority) { put("priority", priority); }
    public void setExtraConfig(Object config) { put("extra_config", config); }
    public void setFeedStyleId(int id) { put("feed_style_id", id); }
    public void setBidType(String type) { put("bid_type", type); }
    public void setConfigFromCache(boolean b) { put("config_from_cache", b); }
    public void setAlgStrategy(boolean b) { put("alg_strategy", b); }
    /**
     * The map itself is kept, so changes made to it later show up in the next toJson.
     */
    public void setPredictEcpmMap(Map<String, Double> map) { put("predict_ecpm_map", map); }
    public void setPredictId(String id) { put("predict_id", id); }
    public void setConfigId(String id) { put("config_id", id); }

    /**
     * Sets two fields together; the priority here is stored as a number, unlike setPriority.
     */
    public void setConfigName(String name, int priority) {
        put("config_name", name);
        put("config_priority", priority);
    }

    // ---- the ad ----

    public void setAdType(int type) { put("ad_type", type); }
    /**
     * An unset ad type reads as 0.
     */
    public int getAdType() { return number("ad_type").intValue(); }
    public void setAdStyle(String style) { put("ad_style", style); }
    public void setAdId(String id) { put("ad_id", id); }
    public String getAdId() { return text("ad_id"); }

    /**
     * The ad's material is identified by its ad id.
     */
    public String getMaterialId() { return text("ad_id"); }

    public void setSlotId(String id) { put("slot_id", id); }
    /**
     * The slot key is the slot_id field set by setSlotId.
     */
    public String getSlotKey() { return text("slot_id"); }
    public void setSlotName(String name) { put("slot_name", name); }
    public void setSourceName(String name) { put("source_name", name); }
    public String getSourceName() { return text("source_name"); }
    public void setAdSource(String source) { put("ad_source", source); }
    public String getAdSourceName() { return text("ad_source"); }
    public void setTag(String tag) { put("tag", tag); }
    public String getAppName() { return text("app_name"); }
    public String getDeveloperName() { return text("developer_name"); }
    public String getPackageName() { return text("package_name"); }
    public void setAppInstalled(boolean b) { put("app_installed", b); }
    public void setVideoStarted(boolean b) { put("video_started", b); }

    // ---- prices ----

    public void setEcpm(Double ecpm) { put("ecpm", ecpm); }
    /**
     * An unset ecpm, or one set to null, reads as 0.0.
     */
    public double getEcpm() { return number("ecpm").doubleValue(); }
    public void setThirdEcpm(double ecpm) { put("third_ecpm", ecpm); }
    public void setBidPrice(Double price) { put("bid_price", price); }
    public void reportEcpm(Double ecpm) { put("report_ecpm", ecpm); }
    public void reportBidPrice(Double price) { put("report_bid_price", price); }
    public void setPrice(Double price) { put("price", price); }

    /**
     * Sets the price and its rank together; the one-argument setPrice leaves any earlier rank in
     * place.
     */
    public void setPrice(Double price, int rank) {
        put("price", price);
        put("price_rank", rank);
    }

    public void setBidCount(int count) { put("bid_count", count); }
    public int getBidCount() { return number("bid_count").intValue(); }
    public void setBidStateCode(String code) { put("bid_state_code", code); }

    // ---- request and session ----

    public void setRequestId(String id) { put("request_id", id); }
    public String getRequestId() { return text("request_id"); }

    /**
     * The id reports of this load are filed under: its request id.
     */
    public String getReportId() { return text("request_id"); }

    public void setReqSessionId(String id) { put("req_session_id", id); }
    public String getReqSessionId() { return text("req_session_id"); }

    /**
     * The session id on the ad platform: the request session this ad was handed to.
     */
    public String getMustangSessionId() { return text("req_session_id"); }

    public void setRequestKey(String key) { put("request_key", key); }
    /**
     * The session key is the request_key field set by setRequestKey.
     */
    public String getSessionKey() { return text("request_key"); }
    public void setSessionHash(int hash) { put("session_hash", hash); }
    public void setLoadIndex(int index) { put("load_index", index); }
    public void setStatus(int status) { put("status", status); }
    public void setStep(String step) { put("step", step); }
    public void reportReason(String reason) { put("reason", reason); }
    public void setErrorCode(Object code) { put("error_code", code); }
    /**
     * The duplicate-material key is stored as check_same_resource and read back by
     * getCheckSameResource.
     */
    public void trackKey(String key) { put("check_same_resource", key); }

    /**
     * The duplicate-material key tracked by {@link #trackKey}, or null when none is.
     */
    public String getCheckSameResource() { return text("check_same_resource"); }

    public void trackSession(String session) { put("track_session", session); }
    public void trackPosition(String position) { put("track_position", position); }

    // ---- times (SystemClock.uptimeMillis) ----

    public void setStartTime(long t) { put("start_time", t); }
    public void setEndTime(long t) { put("end_time", t); }
    public void setFailTime(long t) { put("fail_time", t); }
    public void setReportTime(long t) { put("report_time", t); }
    public void setLoadStartTime(long t) { put("load_start_time", t); }
    public void setLoadEndTime(long t) { put("load_end_time", t); }
    /**
     * Fill times go under their own keys, separate from load_start_time and load_end_time, which
     * getCostTime uses.
     */
    public void reportLoadStart(long t) { put("fill_start_time", t); }
    public void reportLoadEnd(long t) { put("fill_end_time", t); }

    /**
     * The load's duration, 0 until its end time is set.
     */
    public long getCostTime() {
        // Only the end time is checked; an unset start reads as 0. For example, a start of 1000
        // and an end of 1350 give 350.
        if (!fields.containsKey("load_end_time")) {
            return 0;
        }
        return number("load_end_time").longValue() - number("load_start_time").longValue();
    }

    public void setShowTime(long t) { put("show_time", t); }
    /**
     * Only the close's start time is kept.
     */
    public void recordClose(long startTime) { put("close_start_time", startTime); }
    public void recordShow(Object config) { put("show_config", config); }
    public void setDailyShowCount(int n) { put("daily_show_count", n); }
    public void setTotalShowCount(int n) { put("total_show_count", n); }

    // ---- this device ----

    public String getModel() { return Build.MODEL; }
    public String getBrand() { return Build.BRAND; }
    public String getOsVersion() { return Build.VERSION.RELEASE; }

    /**
     * Empty: the IMEI needs a permission the SDK does not ask for.
     */
    public String getImei() { return ""; }

    /**
     * Empty: Android hides the MAC address from apps.
     */
    public String getMac() { return ""; }

    /**
     * Empty: no OAID provider is built in.
     */
    public String getOaid() { return ""; }
}
