/*
 * Generic wrapper around one loaded ad of type T together with its id, title, source name, slot id
 * and price. The ad data is final, while the callback and the listener can be set and cleared.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * The loaded ad as the SDK holds it: its data, and the callback its show events go to.
 */
public class AdListenerHolder<T> {

    public final T ad;
    private final String adId;
    private final String title;
    private final String sourceName;
    private final String slotId;
    /**
     * Boxed, so an ad without a price holds null.
     */
    private final Double price;
    private AdDispatchListener callback;
    private Object listener;

    public AdListenerHolder(T ad, String adId, String title, String sourceName, String slotId, Double price) {
        this.ad = ad;
        this.adId = adId;
        this.title = title;
        this.sourceName = sourceName;
        this.slotId = slotId;
        this.price = price;
    }

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSlotId() {
        return slotId;
    }

    public Double getPrice() {
        return price;
    }

    public List<String> getTags() {
        // Returns a one-element immutable list of the source name.
        return Collections.singletonList(sourceName);
    }

    /** The ads served here are shown in the app, never downloaded, so the type is 0. */
    public int getDownloadType() {
        return 0;
    }

    public AdDispatchListener getCallback() {
        return callback;
    }

    public void setCallback(AdDispatchListener callback) {
        this.callback = callback;
    }

    public void setListener(Object listener) {
        this.listener = listener;
    }

    /**
     * Drops the callback and the listener, so no further show events are forwarded; the ad data
     * stays.
     */
    public void resetState() {
        callback = null;
        listener = null;
    }
}
