package unnamed;

/**
 * The group a loader belongs to; it has no data of its own.
 */
public class AdLoaderGroup {
}
