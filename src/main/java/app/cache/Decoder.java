/*
 * Declares decode, which returns an Object, and a Factory that creates a Decoder from three
 * arguments.
 */
package app.cache;

import v4.d_2;

public interface Decoder {
    Object decode(d_2 continuation);

    public interface Factory {
        Decoder create(r2.l_2 source, x2.k_2 options, m2.e_2 registry);
    }
}
