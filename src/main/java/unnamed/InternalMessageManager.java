/*
 * Connects to MessageCenter. observeState reports the unread flag, and launch opens
 * MessageActivity, which lists the messages through MessageCenter.readAll.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.function.Consumer;

import standin.MessageCenter;

/**
 * 站内信：未读状态和消息页
 */
public class InternalMessageManager {

    /**
     * Tells observer whether the message center holds unread messages.
     */
    public void observeState(Consumer<Boolean> observer) {
        // Runs once on the caller's thread and does not subscribe, so later changes are not passed
        // on.
        observer.accept(MessageCenter.hasUnread());
    }

    public void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MessageActivity.class));
    }
}
