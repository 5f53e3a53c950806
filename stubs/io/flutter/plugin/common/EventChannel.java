// Stand-in for the Flutter embedding (io.flutter.plugin.common.EventChannel). The listening side
// sends MethodCall "listen" / "cancel" on the channel; events come back on the same channel name
// in the MethodChannel envelopes ([event], [code, message, details]; null ends the stream).
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;

public final class EventChannel {

    private final BinaryMessenger messenger;

    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new IncomingStreamHandler(handler));
    }

    private final class IncomingStreamHandler implements BinaryMessenger.BinaryMessageHandler {

        private final StreamHandler handler;

        /** The sink of the stream being listened to; events from an older sink are dropped. */
        private EventSink activeSink;

        IncomingStreamHandler(StreamHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onMessage(Object message, BinaryMessenger.BinaryReply reply) {
            MethodCall call = (MethodCall) message;
            if ("listen".equals(call.method)) {
                if (activeSink != null) {
                    activeSink = null;
                    handler.onCancel(null);
                }
                activeSink = new Sink();
                // An exception from onListen escapes here, whereas Flutter's channel catches it,
                // clears the sink and replies with an error envelope.
                handler.onListen(call.arguments, activeSink);
                reply.reply(Collections.singletonList(null));
            } else if ("cancel".equals(call.method)) {
                if (activeSink == null) {
                    reply.reply(Arrays.asList("error", "No active stream to cancel", null));
                    return;
                }
                activeSink = null;
                handler.onCancel(call.arguments);
                reply.reply(Collections.singletonList(null));
            } else {
                reply.reply(null);
            }
        }

        private final class Sink implements EventSink {

            @Override
            public void success(Object event) {
                if (activeSink == this) {
                    messenger.send(name, Collections.singletonList(event));
                }
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                if (activeSink == this) {
                    messenger.send(name, Arrays.asList(errorCode, errorMessage, errorDetails));
                }
            }

            @Override
            public void endOfStream() {
                if (activeSink == this) {
                    // The sink stays active after ending, so later events still go out, whereas
                    // Flutter's sink drops every call after endOfStream.
                    messenger.send(name, null);
                }
            }
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
