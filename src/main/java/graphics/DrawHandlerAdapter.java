/*
 * Adapts a DrawHandler to e0.i_2 by forwarding the draw scope of each C call to the handler's
 * draw.
 */
package graphics;

final class DrawHandlerAdapter implements e0.i_2 {
    private final DrawHandler handler;

    public DrawHandlerAdapter(DrawHandler handler) {
        this.handler = handler;
    }

    @Override
    public void C(j0.c_2 drawScope) {
        handler.draw(drawScope);
    }
}
