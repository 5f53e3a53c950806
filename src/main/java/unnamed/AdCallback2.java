package unnamed;

/**
 * Extra ad callback of a loader; it has no methods.
 */
public interface AdCallback2 {
}
