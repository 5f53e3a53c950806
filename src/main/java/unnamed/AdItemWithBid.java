/*
 * Waterfall layer built on AdItem. Every loader callback leads into checkLayer, which finishes the
 * layer once getAvailableLoader finds nothing left. Finishing notifies the session through
 * notifyGroup exactly once. Choosing an ad to show walks the headLoader chain and hands the
 * non-destroyed candidates to findHighestLoader.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The concrete waterfall layer. A layer is done when every loader in its chain has finished;
 * it then tells its session, which goes on to the next layer or picks the winner.
 */
public class AdItemWithBid extends AdItem {

    public AdStrategy.StrategyItem bidStrategy;

    private boolean layerFinished;

    public AdItemWithBid(LoaderConfig loaderConfig) {
        super(loaderConfig);
    }

    /**
     * The chain from headLoader, in order.
     */
    public List<AbstractAdLoader2> getLoaders() {
        List<AbstractAdLoader2> loaders = new ArrayList<>();
        for (AbstractAdLoader2 loader = headLoader; loader != null; loader = loader.getNextLoader()) {
            loaders.add(loader);
        }
        return loaders;
    }

    /**
     * The best ready loader that has not been shown; in bid mode with the bid check, loaders
     * without a valid price are left out.
     */
    @Override
    public AbstractAdLoader2 getLoaderInstance(boolean checkBidMode) {
        List<AbstractAdLoader2> candidates = new ArrayList<>();
        for (AbstractAdLoader2 loader : getLoaders()) {
            // Destroyed loaders are always skipped. An invalid price excludes a loader only when
            // the caller asks for the check and the layer is in bid mode.
            if (!loader.isDestroyed && !(checkBidMode && bidMode && loader.isInvalidPrice())) {
                candidates.add(loader);
            }
        }
        return findHighestLoader(candidates);
    }

    /**
     * A loader that cannot show hands the show to the best other loader of its layer.
     */
    @Override
    public void showAd(Activity activity, int loopCount) {
        // Passes false, so showing skips the bid price check.
        AbstractAdLoader2 loader = getLoaderInstance(false);
        if (loader != null) {
            loader.showAd(activity, loopCount);
        } else if (headLoader != null) {
            notifyAdError(createError(headLoader, true, isLoadedFromShareNow()));
        }
    }

    @Override
    public void onRetryComplete() {
        checkLayer();
    }

    @Override
    public void onParentFailed(AbstractAdLoader2 adLoader) {
        checkLayer();
    }

    @Override
    public void onLoaderRemoved(AbstractAdLoader2 adLoader) {
        checkLayer();
    }

    @Override
    public void onLoaderEnd(AbstractAdLoader2 adLoader) {
        checkLayer();
    }

    private void checkLayer() {
        // A destroyed layer never finishes through this path.
        if (!destroyed && getAvailableLoader() == null) {
            stopAndFinish();
        }
    }

    /**
     * Runs once per layer.
     */
    @Override
    public void stopAndFinish() {
        // The flag makes repeated callbacks, such as a failure arriving after the last success,
        // notify the session only once.
        if (layerFinished) {
            return;
        }
        layerFinished = true;
        AdLogger.logI(logTag, groupName + " 分层加载结束：" + logBuffer);
        sessionInfo.notifyGroup(groupName);
    }
}
