/*
 * Builds one shared T0_2 at class load from A.g_2.c over T0.i_2.g of 5, 10 and 20, and returns it
 * unchanged.
 */
package app.theme;

import H.T0_2;

public abstract class CornerDefaults {
    private static final T0_2 defaultShapes = new T0_2(
        null,
        A.g_2.c(T0.i_2.g(5)),
        A.g_2.c(T0.i_2.g(10)),
        A.g_2.c(T0.i_2.g(20)),
        null,
        17,
        null
    );

    public static final T0_2 getDefaultShapes() {
        return defaultShapes;
    }
}
