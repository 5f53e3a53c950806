package unnamed;

/**
 * Parameters of an ad source start-up and of a load; it has no data of its own.
 */
public class LoadParams {
}
