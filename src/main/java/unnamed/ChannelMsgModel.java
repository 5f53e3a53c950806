/*
 * Immutable reply carrying an action, a data string and a message. The constructor is the only
 * place its fields are set.
 */
package unnamed;

/**
 * Flutter 通道回复，用 Gson 序列化
 */
public class ChannelMsgModel {

    private final String action;

    private final String data;

    private final BaseChannelMsg msg;

    public ChannelMsgModel(String action, String data, BaseChannelMsg msg) {
        this.action = action;
        this.data = data;
        this.msg = msg;
    }
}
