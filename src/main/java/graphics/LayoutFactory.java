/*
 * Creates a Border from a width and a colour, wrapping the colour in B1_2.
 */
package graphics;

import h0.B1_2;

public abstract class LayoutFactory {
    public static final Border createLayoutData(float width, long color) {
        return new Border(width, new B1_2(color, null), null);
    }
}
