/*
 * An interface whose createNode builds a y0.j_2 from an r.i_2 config; it also redeclares hashCode.
 */
package graphics;

public interface NodeFactory extends NodeFactoryBase {
    y0.j_2 createNode(r.i_2 config);

    @Override
    int hashCode();
}
