/*
 * Each test sends calls to module_plugin through PluginTest and checks one of three things: the
 * reply, the events on module_plugin_event, or what the app changed. The changes checked are
 * started activities, component states, preferences, StatsServer reports and BillingService
 * orders. Preferences are written with commit so that the next call reads them.
 */
package com.valneno.camera

import android.content.ComponentName
import android.content.pm.PackageManager
import android.provider.Settings
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.BillingService
import standin.MessageCenter
import standin.StatsServer
import unnamed.AdContextProvider
import unnamed.FeedbackActivity
import unnamed.MessageActivity

/** Each channel job through MainActivity's engine, with this class as the Dart side. */
@RunWith(RobolectricTestRunner::class)
class ModulePluginTest : PluginTest() {

    /**
     * Takes the next activity the application started, so each call moves on to the next one; the
     * !! fails the test if none was started.
     */
    private fun startedClass() = shadowOf(app).nextStartedActivity.component!!.className

    @Test
    fun channels() {
        // Setup has already made one native call to Dart, with an empty method name.
        assertEquals("", toDart.single().method)
        call("getInternalMessageState")
        assertTrue(events.isEmpty())
        stream("listen")
        call("getInternalMessageState")
        stream("cancel")
        call("getInternalMessageState")
        // Only the call made between listen and cancel produced an event.
        assertEquals(1, events.size)
        val fixed = """{"action":"action_get_version","data":"","msg":{"message":"haha","data":""}}"""
        assertEquals(fixed, call("action"))
        // Unknown methods get the same fixed reply as action.
        assertEquals(fixed, call("noSuchMethod"))
        controller.get().flutterEngine.plugins.remove(ModulePlugin::class.java)
        // With the plugin removed, no handler answers the channel and the call gets
        // notImplemented.
        assertEquals("notImplemented", call("action"))
    }

    @Test
    fun setAppIcon() {
        call("setAppIcon", "com.valneno.camera.MainActivityAlias")
        val pm = app.packageManager
        // The launcher entry moves: MainActivity's component is disabled and the named alias is
        // enabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            pm.getComponentEnabledSetting(ComponentName(app, MainActivity::class.java)))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            pm.getComponentEnabledSetting(ComponentName(app, "com.valneno.camera.MainActivityAlias")))
    }

    @Test
    fun getDeviceId() {
        // without an ANDROID_ID the install keeps one id of its own
        val made = call("getDeviceId") as String
        assertTrue(made.isNotEmpty())
        // The generated id is kept and returned again.
        assertEquals(made, call("getDeviceId"))
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3c2a9d")
        // Once ANDROID_ID is set, it is returned instead of the kept id.
        assertEquals("5f3c2a9d", call("getDeviceId"))
    }

    @Test
    fun screens() {
        call("gotoSetting")
        val setting = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, setting.action)
        // The details screen opens for this app's package.
        assertEquals("package:com.valneno.camera", setting.dataString)
        call("gotoSystemSetting")
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).nextStartedActivity.action)
        call("gotoFeedBack")
        // Feedback opens an activity of this app by its class.
        assertEquals(FeedbackActivity::class.java.name, startedClass())
    }

    @Test
    fun reportEvents() {
        call("reportEvent", mapOf("name" to "open", "values" to mapOf("page" to "home")))
        call("reportEventMore", listOf(mapOf("name" to "a", "values" to mapOf("n" to 1)),
            mapOf("name" to "b", "values" to emptyMap<String, Any>())))
        // The batch entries are posted in order, after the single report.
        assertEquals(listOf("open", "a", "b"), StatsServer.events().map { it.name })
        assertEquals("home", StatsServer.events()[0].fields.getString("page"))
        // An entry without values makes the call fail with an error reply.
        assertTrue((call("reportEvent", mapOf("name" to "x")) as String).startsWith("error:"))
    }

    @Test
    fun triggerBehavior() {
        call("triggerBehavior", mapOf("code" to "12", "value" to "shot"))
        assertEquals(12, StatsServer.events().single().fields.getInt("code"))
        // The code string is parsed as an int; a non-number fails with NumberFormatException as
        // the error code.
        assertEquals("error:NumberFormatException", call("triggerBehavior", mapOf("code" to "x", "value" to "")))
    }

    @Test
    fun loadIndividuationInfo() {
        app.getSharedPreferences("ygsdk_individuation", 0).edit().putBoolean("personalized_ad", false).commit()
        // The reply is the stored preference as a JSON object.
        assertEquals("""{"personalized_ad":false}""", call("loadIndividuationInfo"))
    }

    @Test
    fun internalMessages() {
        stream("listen")
        MessageCenter.readAll()
        call("getInternalMessageState")
        MessageCenter.send("welcome")
        call("getInternalMessageState")
        // With every message read the state is false; one new message makes it true.
        assertEquals(listOf("""{"internalMessageState":false}""", """{"internalMessageState":true}"""), events)
        call("launchInternalMessage")
        assertEquals(MessageActivity::class.java.name, startedClass())
    }

    @Test
    fun userLogout() {
        app.getSharedPreferences("ygsdk_user", 0).edit().putString("user_id", "u1").commit()
        assertEquals("u1", AdContextProvider.getUserId())
        call("userLogout")
        // Logout removes the stored user id, so the provider returns null.
        assertEquals(null, AdContextProvider.getUserId())
    }

    @Test
    fun getPrivacyAgreed() {
        stream("listen")
        call("getPrivacyAgreed")
        // Before agreement the call sends nothing.
        assertTrue(events.isEmpty())
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit().putBoolean("flutter.privacy_agreed", true).commit()
        call("getPrivacyAgreed")
        // After the Flutter-side flag is set, the call sends the agreed event once.
        assertEquals("""{"privacyAgreementDialogAfterAgreed":""}""", events.single())
    }

    @Test
    fun billing() {
        assertEquals("init", call("initBilling"))
        stream("listen")
        call("launchBilling", mapOf("productId" to "vip_month", "isAlipay" to true, "phoneNum" to "13800000000"))
        // The launch reports billingState false at once.
        assertEquals("""{"billingState":false}""", events.single())
        val order = BillingService.orders().last()
        // The order keeps the product and the phone number, and records payType 2 for isAlipay
        // true.
        assertEquals(listOf("vip_month", 2, "13800000000"), listOf(order.productId, order.payType, order.phoneNum))
    }

    @Test
    fun getAttributeJsonString() {
        val reply = call("getAttributeJsonString") as String
        assertEquals(AdContextProvider.getAttribution(), reply)
        val installed = app.packageManager.getPackageInfo(app.packageName, 0).firstInstallTime
        // The reply is exactly the provider's attribution JSON and carries the package's first
        // install time.
        assertEquals(installed, JSONObject(reply).getLong("firstInstallTime"))
    }
}
