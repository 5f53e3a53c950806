/*
 * Connects a Flutter app to native Android features: a method-channel handler, installed through
 * the shared ChannelMsgUtil, maps string method names to launcher-icon switching, event reporting,
 * settings screens, billing and three kinds of ads, and an EventChannel named
 * "module_plugin_event" carries results back. onAttachedToEngine must run before anything else,
 * because it registers both channels and installs the handler. Ad and billing callbacks reach
 * Flutter only through postEvent, which JSON-encodes a one-entry map on the main thread. The
 * handler reads the companion's appContext, componentName and packageManager, none of which are
 * assigned in this class.
 */
package com.valneno.camera

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.valneno.camera.util.ChannelMsgUtil
import com.google.gson.Gson
import com.talratra.guang.base.services.function.FunctionInnerBuy
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import org.json.JSONObject
import unnamed.AdContextProvider
import unnamed.AdEventListener
import unnamed.AdRequest
import unnamed.AdSessionInfo
import unnamed.BaseChannelMsg
import unnamed.BillingError
import unnamed.BillingFailCallback
import unnamed.BillingSuccessCallback
import unnamed.ChannelMsgModel
import unnamed.FeedAdConfig
import unnamed.IndividuationLoader
import unnamed.SettingsNavigator

/**
 * @Description flutter通讯
 */
class ModulePlugin : FlutterPlugin, EventChannel.StreamHandler {

    /**
     * Returned by "getAttributeJsonString" through a string template, so a null value reaches
     * Flutter as the text "null".
     */
    var attributeJsonString: String? = null


    /**
     * Created on the first showRewardAd call and reused by every later one; other classes can read
     * it but not replace it.
     */
    var rewardAd: AdSessionInfo? = null
        private set

    /**
     * Created on the first "showAd" call and reused after that; "closeAd" sent before any "showAd"
     * finds it null and does nothing.
     */
    private var insertAd: AdSessionInfo? = null

    /**
     * Read only by "getPrivacyAgreed", which sends an event when this is true and sends nothing
     * when it is false.
     */
    var privacyAgreed = false

    private var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null

    /**
     * Set by onListen and cleared by onCancel; postEvent drops any event that runs while this is
     * null.
     */
    private var eventSink: EventChannel.EventSink? = null

    /**
     * Replaced by each loadSplashAd call, so showSplashAd always shows the session from the most
     * recent load.
     */
    private var splashAd: AdSessionInfo? = null

    /**
     * Points at the container of the most recent splash load; showSplashAd makes it visible before
     * showing the ad.
     */
    var splashContainer: FrameLayout? = null
        private set

    /**
     * Assigned only in onAttachedToEngine; reading it before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var eventChannel: EventChannel

    /**
     * Keeps the binding, registers the method channel under channelName, sets this object as the
     * event stream handler, and then installs the dispatcher for incoming method calls.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        pluginBinding = flutterPluginBinding
        ChannelMsgUtil.holder.getUtil().register(flutterPluginBinding.binaryMessenger, channelName)
        eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "module_plugin_event")
        eventChannel.setStreamHandler(this)
        // Cases that use return@handler reply with their own value. Every other case falls through
        // to the shared default reply, and so does an unknown or null method name, because orEmpty
        // turns null into "" and "" matches else.
        ChannelMsgUtil.holder.getUtil().flutterChannelMessageHandler =
            handler@{ method, data ->
                when (method.orEmpty()) {
                    "setAppIcon" -> {
                        println("----------setAppIcon----------")
                        println(data)
                        // A non-String argument throws ClassCastException here. With the safe
                        // call, componentName!! is evaluated only when packageManager is non-null,
                        // so a null packageManager skips both calls without throwing.
                        val launcherClassName = data as String
                        // Disable the current launcher component and enable the requested one
                        packageManager?.setComponentEnabledSetting(
                            componentName!!,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP)
                        packageManager?.setComponentEnabledSetting(
                            ComponentName(flutterPluginBinding.applicationContext, launcherClassName),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP)
                    }

                    "getDeviceId" -> {
                        // The device id is sent back directly as the reply to this call.
                        return@handler AdContextProvider.getDeviceId(appContext)
                    }

                    "preLoadAd" -> {
                        println("-----------preLoadAd------------")
                        AdContextProvider.preLoadAd()
                    }

                    "gotoSetting" -> {
                        SettingsNavigator.openSetting(appContext)
                    }

                    "gotoSystemSetting" -> {
                        SettingsNavigator.openSystemSetting()
                    }

                    "gotoFeedBack" -> {
                        SettingsNavigator.openFeedback(appContext)
                    }

                    "reportEvent" -> {
                        // Expects a map shaped like {"name":"open","values":{"page":"home"}},
                        // which becomes reportEvent("open", {"page":"home"}). A missing "values"
                        // entry fails the non-null cast and throws, while a missing "name" passes
                        // null on.
                        val json: Map<String, Any> = data as Map<String, Any>
                        val key = json["name"] as String?
                        val values: Map<String, Any> = json["values"] as Map<String, Any>
                        val jsonObject = JSONObject()
                        for (key1 in values.keys) {
                            val value = values[key1]
                            jsonObject.put(key1, value)
                        }
                        AdContextProvider.reportEvent(key, jsonObject)
                        println("reportEvent$json")
                    }

                    "reportEventMore" -> {
                        println("reportEventMore")
                        // Converts each list element the same way as "reportEvent". If an element
                        // throws, the elements after it are not reported, while the earlier ones
                        // have already been sent.
                        val list: List<Map<String, Any>> = data as List<Map<String, Any>>
                        for (json in list) {
                            val key = json["name"] as String?
                            val values: Map<String, Any> = json["values"] as Map<String, Any>
                            val jsonObject = JSONObject()
                            for (key1 in values.keys) {
                                val value = values[key1]
                                jsonObject.put(key1, value)
                            }
                            AdContextProvider.reportEvent(key, jsonObject)
                            println("reportEvent$json")
                        }
                    }

                    "triggerBehavior" -> {
                        // The code arrives as a string and is parsed with toInt, so "12" becomes
                        // 12 and a non-numeric string throws NumberFormatException.
                        val json: Map<String, Any> = data as Map<String, Any>
                        val code = json["code"] as String
                        val value = json["value"] as String
                        AdContextProvider.triggerBehavior(code.toInt(), value)
                    }

                    "loadIndividuationInfo" -> {
                        return@handler IndividuationLoader.load(AdContextProvider.getTopActivity())
                    }

                    "getInternalMessageState" -> {
                        // Each call passes a new observer, and each state it receives goes to
                        // Flutter as "internalMessageState". The value is true only when state ==
                        // true, so a null state is sent as false.
                        AdContextProvider.getInternalMessageManager()?.observeState { state ->
                            sendEvent("internalMessageState", state == true)
                        }
                    }

                    "launchInternalMessage" -> {
                        AdContextProvider.getInternalMessageManager()
                            ?.launch(AdContextProvider.getTopActivity())
                    }

                    "userLogout" -> {
                        AdContextProvider.logout(AdContextProvider.getTopActivity())
                    }

                    "getPrivacyAgreed" -> {
                        // The method reply is still the default JSON. The real answer arrives as
                        // an event, and only when privacyAgreed is true.
                        if (privacyAgreed) {
                            sendEvent("privacyAgreementDialogAfterAgreed", "")
                        }
                    }

                    "loadSplashAd" -> {
                        println("-----------loadSplashAd------------")
                        // With false the splash ad only loads; Flutter must send "showSplashAd"
                        // later to display it.
                        loadSplashAd(false)
                    }

                    "loadSplashAdAndShow" -> {
                        println("-----------loadSplashAdAndShow------------")
                        // With true, onAdLoaded shows the ad as soon as it finishes loading.
                        loadSplashAd(true)
                    }

                    "showSplashAd" -> {
                        println("-----------showSplashAd------------")
                        showSplashAd()
                    }

                    "initBilling" -> {
                        println("-----------initBilling------------")
                        // Replies "init" straight away; this case sets nothing up.
                        return@handler "init"
                    }

                    "launchBilling" -> {
                        println("----------launchBilling----------")
                        println(data)
                        val json: Map<String, Any> = data as Map<String, Any>
                        // The builder's payType is always 1. The payType passed to pay() is 2 when
                        // isAlipay is true and 1 when it is false or missing.
                        val builder = FunctionInnerBuy.Builder()
                        builder.productId = json["productId"] as String?
                        builder.payType = 1
                        val isAlipay = json["isAlipay"] as Boolean?
                        val phoneNum = json["phoneNum"] as String?
                        if (phoneNum != null) {
                            // Set only when Flutter sends a phone number; otherwise the inner-buy
                            // object keeps whatever value it already had.
                            AdContextProvider.getInnerBuy()?.phoneNum = phoneNum
                        }
                        val payType = if (isAlipay == true) 2 else 1
                        // When getInnerBuy() returns null, no order is placed and no
                        // "billingState" event is sent.
                        AdContextProvider.getInnerBuy()?.pay(
                            AdContextProvider.getTopActivity(),
                            payType,
                            builder,
                            object : BillingSuccessCallback<FunctionInnerBuy.OrderResult> {
                                override fun onSuccess(data: FunctionInnerBuy.OrderResult?) {
                                    println("下单成功，订单ID：" + (data?.orderId ?: ""))
                                    // Flutter receives {"billingState":true} on success and
                                    // {"billingState":false} on failure, both through the
                                    // main-thread post.
                                    postEvent("billingState", true)
                                }

                            },
                            object : BillingFailCallback {
                                override fun onFail(data: BillingError) {
                                    val msg = "下单失败，错误信息：" + data.errorMessage
                                    println(msg)
                                    postEvent("billingState", false)
                                }

                            })
                    }

                    "action" -> {

                    }
                    "showAd" -> {
                        println("-----------showAd------------")
                        showInsertAd()
                    }

                    "closeAd" -> {
                        println("-----------closeAd------------")
                        // Closes the interstitial session created by showAd, if one exists.
                        insertAd?.close()
                    }

                    "showRewardAd" -> {
                        println("-----------showRewardAd------------")
                        showRewardAd()
                    }

                    "getAttributeJsonString" -> {
                        // Replies with the string form of attributeJsonString, which is "null"
                        // when the field is unset.
                        return@handler "$attributeJsonString"
                    }

                    else -> {
                    }
                }

                // Default reply for methods that return nothing specific
                val msg = ChannelMsgModel("action_get_version", "", BaseChannelMsg("haha",""))
                // Gson serialises a fresh ChannelMsgModel on every call, so Flutter receives the
                // same JSON string for every method that did not return early.
                return@handler Gson().toJson(msg)
            }
        // Sends one message with an empty name and empty data once the handler is in place; the
        // reply callback ignores the result.
        ChannelMsgUtil.holder.getUtil().sendToFlutter("", "") { }
    }

    /**
     * Removes the method handler and clears the messenger on the shared ChannelMsgUtil, so a later
     * attach must register again.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        ChannelMsgUtil.holder.getUtil().channel?.setMethodCallHandler(null)
        ChannelMsgUtil.holder.getUtil().setMessenger(null)
    }

    /**
     * Does nothing until a splash load has created splashAd. Otherwise it makes the container
     * visible first, so the ad draws into a shown view.
     */
    private fun showSplashAd() {
        splashAd?.let {
            splashContainer?.visibility = View.VISIBLE
            it.show(AdContextProvider.getTopActivity())
        }
    }

    /**
     * "showAd" means load and then show. Each call runs load(), and the listener's onAdLoaded
     * shows the ad. Both onAdError and onAdFailed map to "insertAdShowFailedEvent", so Flutter
     * cannot tell them apart.
     */
    private fun showInsertAd() {
        if (insertAd == null) {
            val request = AdRequest("40001")
            insertAd = AdSessionInfo(
                AdContextProvider.getTopActivity(), request, null, object : AdEventListener() {

                    override fun onAdClosed() {
                        super.onAdClosed()
                        sendEvent("insertAdClosedEvent", "")
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        insertAd?.let {
                            it.show(AdContextProvider.getTopActivity())
                        }
                    }

                    override fun onAdShowed() {
                        super.onAdShowed()
                        sendEvent("insertAdShowedEvent", "")
                    }

                    override fun onAdError(reason: String?) {
                        super.onAdError(reason)
                        sendEvent("insertAdShowFailedEvent", "")
                    }

                    override fun onAdFailed() {
                        super.onAdFailed()
                        sendEvent("insertAdShowFailedEvent", "")
                    }
                }
            )
        }
        // Non-null here because the branch above creates the session when the field is empty.
        insertAd!!.load()
    }

    /**
     * Follows the same load-then-show pattern as showInsertAd. A closed ad reports whether a
     * reward was earned, and errors and failures also send "rewardAdFinish" with false, so Flutter
     * gets one event name for both outcomes.
     */
    private fun showRewardAd() {
        if (rewardAd == null) {
            val request = AdRequest("20001")
            rewardAd = AdSessionInfo(
                AdContextProvider.getTopActivity(), request, null, object : AdEventListener() {

                    override fun onAdClosed() {
                        super.onAdClosed()
                        // Reads the field when the callback runs, and the reward result decides
                        // whether Flutter gets true or false.
                        if (rewardAd!!.getRewardResult().isRewarded) {
                            sendEvent("rewardAdFinish", true)
                        } else {
                            sendEvent("rewardAdFinish", false)
                        }
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        rewardAd?.let {
                            it.show(AdContextProvider.getTopActivity())
                            // Sent right after show() is called; this listener has no showed
                            // callback.
                            sendEvent("rewardAdShow", "")
                        }
                    }

                    override fun onAdError(reason: String) {
                        super.onAdError(reason)
                        sendEvent("rewardAdFinish", false)
                    }

                    override fun onAdFailed() {
                        super.onAdFailed()
                        sendEvent("rewardAdFinish", false)
                    }
                }
            )
        }
        rewardAd!!.load()
    }


    /**
     * Each call adds a new full-screen container over android.R.id.content and replaces both
     * splashAd and splashContainer. The callbacks of each load hide and remove that load's own
     * container.
     */
    private fun loadSplashAd(showAfterLoad: Boolean) {
        // This is the activity's content FrameLayout. If the lookup returns null, the new
        // container is never attached but is still handed to the ad config.
        val splashViewContainer = AdContextProvider.getTopActivity().window.decorView.findViewById<FrameLayout>(android.R.id.content)
        val splashContainer = FrameLayout(AdContextProvider.getTopActivity())
        splashContainer.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        splashViewContainer?.addView(splashContainer)
        // The qualifier is needed because the local val of the same name hides the property.
        this@ModulePlugin.splashContainer = splashContainer
        val config = FeedAdConfig()
        config.container = this@ModulePlugin.splashContainer
        val request = AdRequest("20")
        splashAd = AdSessionInfo(
            AdContextProvider.getTopActivity(), request, config, object : AdEventListener() {

                // Flutter always gets "splashAdLoaded", whether or not the ad is then shown
                // automatically.
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    sendEvent("splashAdLoaded", "")
                    if (showAfterLoad) {
                        showSplashAd()
                    }
                }

                // Close, skip and error all send the same "splashAdFinish" event, so Flutter
                // cannot tell how the splash ended.
                override fun onAdClosed() {
                    super.onAdClosed()
                    splashContainer.visibility = View.GONE
                    splashViewContainer?.removeView(splashContainer)
                    sendEvent("splashAdFinish", "")
                }

                override fun onAdSkipped() {
                    super.onAdSkipped()
                    splashContainer.visibility = View.GONE
                    splashViewContainer?.removeView(splashContainer)
                    sendEvent("splashAdFinish", "")
                }

                override fun onAdError(reason: String) {
                    super.onAdError(reason)
                    splashContainer.visibility = View.GONE
                    splashViewContainer?.removeView(splashContainer)
                    sendEvent("splashAdFinish", "")
                }

            }
        )
        splashAd!!.load()
    }


    /**
     * Only forwards to postEvent; both names are used in this class with the same effect.
     */
    fun sendEvent(eventName: String, data: Any) {
        postEvent(eventName, data)
    }

    /**
     * Posting to the main looper makes eventSink.success run on the main thread, which Flutter's
     * channels require, even when ad or billing callbacks arrive on other threads. For example,
     * ("rewardAdFinish", true) becomes {"rewardAdFinish":true}. eventSink is read only when the
     * posted block runs.
     */
    fun postEvent(eventName: String, data: Any) {
        Handler(Looper.getMainLooper()).post { 
            val map = mapOf(eventName to data)
            eventSink?.success(Gson().toJson(map))
        }
    }

    override fun onCancel(arguments: Any?) {
        // Clearing the sink makes later postEvent calls drop their events until Flutter listens
        // again.
        eventSink = null
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        // Only this sink receives events, so a new listener replaces any earlier one.
        eventSink = events
    }
    companion object PluginStatics {
        /**
         * Passed to getDeviceId and the settings navigators; it is not assigned in this class, so
         * those calls get null until it is set.
         */
        @SuppressLint("StaticFieldLeak")
        var appContext: Context? = null

        /**
         * The launcher component that "setAppIcon" disables. This class never updates it to the
         * newly enabled component.
         */
        var componentName: ComponentName? = null

        /**
         * When this is null, "setAppIcon" makes no component changes.
         */
        var packageManager: PackageManager? = null

        @JvmField
        var channelName = "module_plugin"
    }

}
