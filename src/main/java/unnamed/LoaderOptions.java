package unnamed;

/**
 * Options of an ad source loader; it has no data of its own.
 */
public class LoaderOptions {
}
