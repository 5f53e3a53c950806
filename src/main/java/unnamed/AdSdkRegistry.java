/*
 * Keeps a process-wide table of ad-source objects by source name, each paired with a timeout
 * controller created when the source is registered. Every access is synchronized on the class. A
 * controller's startTimeout posts a task on the loader's main handler that sets the loader's
 * expired flag after the configured number of seconds.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad sources, one object per network, found by source name, each with its timeout controller.
 */
public final class AdSdkRegistry {

    private static final Map<String, AbstractAdLoader> SOURCES = new HashMap<>();
    private static final Map<String, TimeoutController> CONTROLLERS = new HashMap<>();

    private AdSdkRegistry() {
    }

    public static synchronized void register(AbstractAdLoader source, int timeoutSeconds) {
        // Registering a source name again replaces both its source and its controller.
        SOURCES.put(source.getSourceName(), source);
        CONTROLLERS.put(source.getSourceName(), new TimeoutController(source.getSourceName(), timeoutSeconds));
    }

    public static synchronized AbstractAdLoader getSource(String sourceName) {
        return SOURCES.get(sourceName);
    }

    public static synchronized TimeoutController getTimeoutController(String sourceName) {
        return CONTROLLERS.get(sourceName);
    }

    /**
     * How long a filled ad of one source stays valid. startTimeout marks the loader expired once
     * that time has passed.
     */
    public static final class TimeoutController {

        private final String sourceName;
        private final int timeout;

        public TimeoutController(String sourceName, int timeout) {
            this.sourceName = sourceName;
            this.timeout = timeout;
        }

        public String getSourceName() {
            return sourceName;
        }

        public int getTimeout() {
            return timeout;
        }

        public void startTimeout(BaseAdLoader loader) {
            // Seconds become milliseconds in long arithmetic, so 1800 gives 1,800,000 ms without
            // int overflow.
            loader.mainHandler.postDelayed(() -> loader.isExpired = true, timeout * 1000L);
        }
    }
}
