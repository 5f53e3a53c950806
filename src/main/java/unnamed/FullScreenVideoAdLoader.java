package unnamed;

/**
 * The full-screen video loader reference of a loader; it has no data of its own.
 */
public class FullScreenVideoAdLoader {
}
