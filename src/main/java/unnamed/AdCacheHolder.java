package unnamed;

/**
 * The cache holder a loader creates for itself; it has no data of its own.
 */
public class AdCacheHolder {
}
