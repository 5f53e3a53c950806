// Stands in for the statistics server: it receives each reported event, keeps it and prints it.
package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class StatsServer {

    private static final List<Event> EVENTS = new ArrayList<>();

    private StatsServer() {
    }

    /**
     * Receives one event with its fields.
     */
    public static synchronized void post(String name, JSONObject fields) {
        EVENTS.add(new Event(name, fields));
        System.out.println("[stats] " + name + " " + fields);
    }

    /**
     * A copy of the events received so far, oldest first.
     */
    public static synchronized List<Event> events() {
        return new ArrayList<>(EVENTS);
    }

    public static synchronized void clear() {
        EVENTS.clear();
    }

    public static final class Event {
        public final String name;
        public final JSONObject fields;

        private Event(String name, JSONObject fields) {
            this.name = name;
            this.fields = fields;
        }
    }
}
