/*
 * Holds one y0.j_2 target. Each new target is passed to t2, and the replaced one is passed to w2
 * first.
 */
package graphics;

final class SwappableNode extends y0.m_2 {
    private y0.j_2 target;

    public SwappableNode(y0.j_2 target) {
        this.target = target;
        t2(target);
    }

    public final void setTarget(y0.j_2 newTarget) {
        w2(target);
        target = newTarget;
        t2(newTarget);
    }
}
