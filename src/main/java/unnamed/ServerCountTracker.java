/*
 * Keeps one in-memory counter per code position behind a single shared instance and posts the new
 * total each time a counter grows.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the shows of each code position in this process and sends each new count to the server.
 */
public final class ServerCountTracker {

    private static final ServerCountTracker INSTANCE = new ServerCountTracker();

    private final Map<String, Integer> counts = new HashMap<>();

    private ServerCountTracker() {
    }

    public static ServerCountTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void incrementServerCount(AbstractAdLoader2 loader) {
        // merge returns the updated total, so a position's first show posts 1, the next posts 2,
        // and so on.
        int count = counts.merge(loader.getCodePosition(), 1, Integer::sum);
        AdReportHelper.post("ad_server_count", null, "code_position", loader.getCodePosition(), "count", count);
    }
}
