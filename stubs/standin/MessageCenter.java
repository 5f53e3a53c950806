// Stand-in for the message center server: it keeps the messages sent to this app's user and
// which of them are still unread.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class MessageCenter {

    private static final List<String> read = new ArrayList<>();

    private static final List<String> unread = new ArrayList<>();

    /**
     * A message arrives for the user.
     */
    public static synchronized void send(String message) {
        unread.add(message);
    }

    public static synchronized boolean hasUnread() {
        return !unread.isEmpty();
    }

    /**
     * All messages, oldest first; they are read from now on.
     */
    public static synchronized List<String> readAll() {
        read.addAll(unread);
        unread.clear();
        return new ArrayList<>(read);
    }
}
