package unnamed;

/**
 * Nonce handling of a loader; it has no data of its own.
 */
public class NonceController {
}
