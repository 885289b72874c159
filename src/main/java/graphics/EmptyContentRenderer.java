/*
 * A single shared DrawHandler whose draw only calls K1 on the draw scope and draws nothing of its
 * own.
 */
package graphics;

import j0.c_2;

final class EmptyContentRenderer implements DrawHandler {
    public static final EmptyContentRenderer INSTANCE = new EmptyContentRenderer();

    private EmptyContentRenderer() {
    }

    @Override
    public void draw(c_2 drawScope) {
        drawScope.K1();
    }
}
