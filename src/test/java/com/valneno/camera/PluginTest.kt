/*
 * Every test gets a fresh MainActivity set up by Robolectric, and its engine's messenger plays the
 * Dart side. start registers receivers for the event stream and for native-to-Dart calls. call and
 * stream send messages the way Dart would, then run the main looper.
 */
package com.valneno.camera

import android.os.Looper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.SdkState
import java.time.Duration

/** The Dart side of the plugin: MainActivity started as the app starts it, its messenger, and what reaches Dart. */
abstract class PluginTest {

    protected val app = RuntimeEnvironment.getApplication()
    protected val controller = Robolectric.buildActivity(MainActivity::class.java)
    protected lateinit var dart: BinaryMessenger
    protected val events = mutableListOf<Any?>()
    protected val toDart = mutableListOf<MethodCall>()

    @Before
    fun start() {
        // The reset comes before setup so that the activity's startup runs against clean SDK
        // state.
        SdkState.reset()
        controller.setup()
        dart = controller.get().flutterEngine.dartMessenger
        // The event arrives as a one-element list; only that element is kept.
        dart.setMessageHandler("module_plugin_event") { envelope, _ -> events.add((envelope as List<*>)[0]) }
        // Every call is answered with null, so the native side is never left waiting.
        MethodChannel(dart, "module_plugin").setMethodCallHandler { c, r -> toDart.add(c); r.success(null) }
    }

    protected fun stream(method: String) = MethodChannel(dart, "module_plugin_event").invokeMethod(method, null)

    /** The reply of a call on module_plugin: its result, "error:CODE" or "notImplemented". */
    protected fun call(method: String, args: Any? = null): Any? {
        var reply: Any? = null
        MethodChannel(dart, "module_plugin").invokeMethod(method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(code: String?, message: String?, details: Any?) { reply = "error:$code" }
            override fun notImplemented() { reply = "notImplemented" }
        })
        // Runs the main looper so the reply and any posted work arrive before returning.
        idle()
        return reply
    }

    /**
     * 0 runs only the tasks already due; a larger value moves the clock forward and runs delayed
     * tasks too.
     */
    protected fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}
