// Stand-in for the Flutter embedding (io.flutter.embedding.engine.FlutterEngine): no Dart VM. The
// engine holds an in-process messenger with two sides: getDartExecutor() is the platform side that
// plugins use, getDartMessenger() is the side the Dart code (the example, the tests) uses. Messages
// sent toward Dart on a channel that has no Dart handler yet are buffered and handed over when one
// is set, as dart:ui's channel buffers do.
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {

    private final Map<String, BinaryMessenger.BinaryMessageHandler> platformHandlers = new HashMap<>();

    private final Map<String, BinaryMessenger.BinaryMessageHandler> dartHandlers = new HashMap<>();

    /** Messages toward Dart waiting for a Dart handler, by channel: {message, reply} pairs. */
    private final Map<String, List<Object[]>> dartBuffers = new HashMap<>();

    private final BinaryMessenger platformSide = new BinaryMessenger() {
        @Override
        public void send(String channel, Object message, BinaryReply callback) {
            BinaryMessageHandler handler = dartHandlers.get(channel);
            if (handler == null) {
                dartBuffers.computeIfAbsent(channel, k -> new ArrayList<>()).add(new Object[]{message, callback});
            } else {
                handler.onMessage(message, orIgnore(callback));
            }
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            setHandler(platformHandlers, channel, handler);
        }
    };

    private final BinaryMessenger dartSide = new BinaryMessenger() {
        @Override
        public void send(String channel, Object message, BinaryReply callback) {
            BinaryMessageHandler handler = platformHandlers.get(channel);
            if (handler == null) {
                orIgnore(callback).reply(null);
            } else {
                handler.onMessage(message, orIgnore(callback));
            }
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            setHandler(dartHandlers, channel, handler);
            List<Object[]> buffered = handler == null ? null : dartBuffers.remove(channel);
            if (buffered != null) {
                for (Object[] pending : buffered) {
                    handler.onMessage(pending[0], orIgnore((BinaryMessenger.BinaryReply) pending[1]));
                }
            }
        }
    };

    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        // Flutter's engine registers the generated plugins on creation by default; this one starts
        // with none until add() is called.
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), platformSide));
    }

    /** The platform side of the messenger, the one plugins are given. */
    public BinaryMessenger getDartExecutor() {
        return platformSide;
    }

    /** The Dart side of the messenger: what the app's Dart code would send and receive. */
    public BinaryMessenger getDartMessenger() {
        return dartSide;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /** Detaches every plugin. */
    public void destroy() {
        // Only plugins are detached here; Flutter's destroy also detaches the Dart executor and
        // releases the engine's native resources.
        plugins.removeAll();
    }

    private static void setHandler(Map<String, BinaryMessenger.BinaryMessageHandler> handlers, String channel,
                                   BinaryMessenger.BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    private static BinaryMessenger.BinaryReply orIgnore(BinaryMessenger.BinaryReply reply) {
        return reply != null ? reply : r -> { };
    }

    /** The engine's plugins, one per class; adding attaches a plugin, removing detaches it. */
    public static final class PluginRegistry {

        private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> added = new LinkedHashMap<>();

        private final FlutterPlugin.FlutterPluginBinding binding;

        PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
            this.binding = binding;
        }

        public void add(FlutterPlugin plugin) {
            // A second plugin of a class already added is ignored silently here, whereas Flutter's
            // registry logs a warning for it.
            if (!added.containsKey(plugin.getClass())) {
                added.put(plugin.getClass(), plugin);
                plugin.onAttachedToEngine(binding);
            }
        }

        public void remove(Class<? extends FlutterPlugin> pluginClass) {
            FlutterPlugin plugin = added.remove(pluginClass);
            if (plugin != null) {
                plugin.onDetachedFromEngine(binding);
            }
        }

        public void removeAll() {
            for (Class<? extends FlutterPlugin> pluginClass : new ArrayList<>(added.keySet())) {
                remove(pluginClass);
            }
        }
    }
}
