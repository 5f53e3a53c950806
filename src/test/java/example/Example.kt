/*
 * One test drives the whole run. It sets up MainActivity, installs printers for events and
 * native-to-Dart calls, sends listen, then runs the lines in order. After each line the main
 * looper is drained, so that line's replies and events print before the next line's echo. Each
 * call gets a Result that prints the reply, the error code and message, or notImplemented.
 */
package example

import android.os.Looper
import com.valneno.camera.MainActivity
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.AdNetwork
import java.io.File
import java.time.Duration

/**
 * Plays the app's Dart side: starts MainActivity under Robolectric, listens on module_plugin_event,
 * sends the calls named by -Dexample.calls on module_plugin and prints each reply, each event and
 * each native-to-Dart call. -Dexample.calls is a file of lines or the lines themselves (separated
 * by newlines or ';'). A line is `name JSON` (the JSON argument may be left out), `@wait MILLIS`
 * (let that much time pass on the main thread) or `@ad COMMAND` (what Dart would tell the ad
 * network stand-in: `close`, `finishVideo`). Lines starting with '#' are skipped.
 *
 * Not matched by surefire's default includes, so only run when asked:
 * mvn -q test -Dtest=example.Example -Dexample.calls=src/test/java/example/calls.txt
 */
@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun run() {
        // Without the property the run stops at once with an IllegalStateException.
        val spec = System.getProperty("example.calls") ?: error("set -Dexample.calls")
        // Anything that is not an existing file is read as inline lines, split on newlines and
        // ';'.
        val lines = if (File(spec).isFile) File(spec).readLines() else spec.split('\n', ';')
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = activity.flutterEngine.dartMessenger
        dart.setMessageHandler("module_plugin_event") { envelope, _ ->
            println("event: " + when (envelope) {
                null -> "end of stream"
                is List<*> -> if (envelope.size == 1) envelope[0] else "error $envelope"
                else -> envelope
            })
        }
        val plugin = MethodChannel(dart, "module_plugin")
        plugin.setMethodCallHandler { call, result ->
            println("native->dart: '${call.method}' ${call.arguments}")
            result.success(null)
        }
        MethodChannel(dart, "module_plugin_event").invokeMethod("listen", null)
        for (line in lines.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            // Example: 'showAd {"a":1}' gives the name showAd and the rest {"a":1}; 'closeAd'
            // gives an empty rest.
            val name = line.substringBefore(' ')
            val rest = line.substringAfter(' ', "").trim()
            println("> $line")
            // For @wait, rest.toLong throws if the rest is not a number.
            when (name) {
                "@wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(rest.toLong()))
                "@ad" -> adNetwork(rest)
                else -> plugin.invokeMethod(name, plain(if (rest.isEmpty()) null else JSONTokener(rest).nextValue()),
                    object : MethodChannel.Result {
                        override fun success(result: Any?) = println("reply $name: $result")
                        override fun error(code: String?, message: String?, details: Any?) =
                            println("error $name: $code $message")
                        override fun notImplemented() = println("not implemented $name")
                    })
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Hook to the ad network stand-in: what Dart would tell it about the ad on screen. */
    private fun adNetwork(command: String) {
        // shown() is null when no ad is on screen, and the first branch reports that.
        val ad = AdNetwork.shown()
        when {
            ad == null -> println("ad network stand-in: no ad on screen")
            command == "close" -> ad.close()
            command == "finishVideo" -> ad.finishVideo()
            else -> println("ad network stand-in: unknown command '$command'")
        }
    }

    /** JSON as the Flutter codec hands it to the platform: Map, List, String, Number, Boolean, null. */
    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        // JSONObject.NULL is org.json's marker for null and becomes Kotlin null, so {"a":[1,null]}
        // arrives as a map from a to the list 1, null.
        JSONObject.NULL -> null
        else -> value
    }
}
