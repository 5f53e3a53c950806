package unnamed;

/**
 * An ad source reference held by the loaders; it has no data of its own.
 */
public class AdSource {
}
