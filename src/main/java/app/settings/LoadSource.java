package app.settings;

/**
 * Where loaded content came from.
 */
public enum LoadSource {
    NETWORK,
    DISC_CACHE,
    MEMORY_CACHE;

    LoadSource() {
    }
}
