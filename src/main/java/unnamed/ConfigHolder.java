package unnamed;

/**
 * Config holder of a layer; AdItem has none by default.
 */
public class ConfigHolder {
}
