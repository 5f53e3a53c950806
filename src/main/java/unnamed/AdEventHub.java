/*
 * Non-instantiable holder whose only member is the empty Callback interface.
 */
package unnamed;

/**
 * Ad event hub; only its callback type is used.
 */
public final class AdEventHub {

    private AdEventHub() {
    }

    /**
     * A receiver of hub events; it has no methods.
     */
    public interface Callback {
    }
}
