// Stand-in for the Flutter embedding (io.flutter.plugin.common.BinaryMessenger): an in-process
// messenger. Messages and replies are plain Java objects; there is no codec.
package io.flutter.plugin.common;

/**
 * Sends messages to the other side by channel name and receives the other side's messages through
 * the handler registered for a channel name.
 */
public interface BinaryMessenger {

    /**
     * Sends a message without waiting for a reply.
     */
    default void send(String channel, Object message) {
        send(channel, message, null);
    }

    /**
     * Sends a message; the reply goes to callback if set.
     */
    void send(String channel, Object message, BinaryReply callback);

    /**
     * Registers the handler for messages on a channel; null removes it.
     */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
