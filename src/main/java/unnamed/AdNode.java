package unnamed;

/**
 * A node of the loader chain, passed through AbstractAdLoader2.resolveNode; it has no data of its own.
 */
public class AdNode {
}
