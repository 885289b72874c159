/*
 * Enum of four constants, MEMORY_CACHE through NETWORK, with an entries list built from values().
 */
package app.cache;

public enum DataSource {
    MEMORY_CACHE,
    MEMORY,
    DISK,
    NETWORK;

    private static final x4.a_2 entries = x4.b_2.a(values());
}
