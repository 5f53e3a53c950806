/*
 * Receives each requesting loader through a single callback method.
 */
package unnamed;

/**
 * A layer that wants to hear of each request its loaders make.
 */
public interface AdRequestListener {

    void onRequest(AbstractAdLoader2 loader);
}
