/*
 * Enum of the three settings that ExifUtils.shouldRespectOrientation switches on, with an entries
 * list built from values().
 */
package app.cache;

public enum OrientationPolicy {
    IGNORE,
    RESPECT_PERFORMANCE,
    RESPECT_ALL;

    private static final x4.a_2 entries = x4.b_2.a(values());
}
