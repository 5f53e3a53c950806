package com.valneno.camera.util

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * @Description flutter方法通道：把 Flutter 的调用交给 flutterChannelMessageHandler，并向 Flutter 发消息
 */
class ChannelMsgUtil private constructor() {

    /**
     * The method channel of the last register; null once the messenger is cleared.
     */
    var channel: MethodChannel? = null
        private set

    private var channelName = ""

    /**
     * Gets each Flutter call as (method, arguments); what it returns is the reply, and an
     * exception it throws becomes an error reply.
     */
    var flutterChannelMessageHandler: ((String?, Any?) -> Any?)? = null

    fun register(messenger: BinaryMessenger, channelName: String) {
        this.channelName = channelName
        setMessenger(messenger)
        channel?.setMethodCallHandler { call, result ->
            val handler = flutterChannelMessageHandler
            if (handler == null) {
                result.notImplemented()
                return@setMethodCallHandler
            }
            val reply = try {
                handler(call.method, call.arguments)
            } catch (e: Exception) {
                result.error(e.javaClass.simpleName, e.message, null)
                return@setMethodCallHandler
            }
            result.success(reply)
        }
    }

    /**
     * Sets the messenger the channel runs on; null drops the channel so nothing more is sent.
     */
    fun setMessenger(messenger: BinaryMessenger?) {
        channel = messenger?.let { MethodChannel(it, channelName) }
    }

    /**
     * Calls method on the Flutter side with data; callback gets Flutter's reply (null when Flutter
     * failed or did not handle it). Nothing is sent when there is no channel.
     */
    fun sendToFlutter(method: String, data: String, callback: (Any?) -> Unit) {
        channel?.invokeMethod(method, data, object : MethodChannel.Result {
            override fun success(result: Any?) = callback(result)

            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = callback(null)

            override fun notImplemented() = callback(null)
        })
    }

    class Holder internal constructor() {
        private val util = ChannelMsgUtil()

        fun getUtil(): ChannelMsgUtil = util
    }

    companion object {
        val holder = Holder()
    }
}
