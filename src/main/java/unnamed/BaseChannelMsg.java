/*
 * Immutable pair of message and data strings; no accessors are declared here.
 */
package unnamed;

/**
 * Flutter 通道消息体
 */
public class BaseChannelMsg {

    private final String message;

    private final String data;

    public BaseChannelMsg(String message, String data) {
        this.message = message;
        this.data = data;
    }
}
