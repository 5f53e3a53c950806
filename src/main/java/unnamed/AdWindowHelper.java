/*
 * Creates show windows bound to a session and a log tag. Showing logs the loader's code position
 * and stores that loader as the session's shown loader. createWindow does not use its loader
 * argument, and show does not use its tracker.
 */
package unnamed;

public final class AdWindowHelper {

    private AdWindowHelper() {
    }

    public static AdWindow createWindow(BaseAdLoader loader, AdSessionInfo session, String tag) {
        return new AdWindow(session, tag);
    }

    /**
     * One show of a loader's ad in its session: the session keeps the shown loader so it can close it.
     */
    public static final class AdWindow {

        private final AdSessionInfo session;
        private final String tag;

        AdWindow(AdSessionInfo session, String tag) {
            this.session = session;
            this.tag = tag;
        }

        public void show(AdReportTracker tracker, BaseAdLoader loader) {
            AdLogger.logInfo(tag, "广告出池展示，代码位：" + loader.getCodePosition());
            session.shownLoader = loader;
        }
    }
}
