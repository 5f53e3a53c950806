package unnamed;

/**
 * Load parameters passed through AbstractAdLoader.adjustParams; it has no data of its own.
 */
public class AdParams {
}
