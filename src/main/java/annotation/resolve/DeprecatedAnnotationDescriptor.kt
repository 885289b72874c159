/*
 * Supplies a fixed annotation descriptor whose only argument maps c_2.a.b() to the text
 * "Deprecated in Java", served through the delegate built by c.e().b.
 */
package annotation.resolve

import K5.getValue
import R4.j_2
import annotation.resolve.b_2
import annotation.resolve.c_2
import g5.g_2
import z5.u_2

class DeprecatedAnnotationDescriptor(annotationOwner: k5.a_2?, c: g_2) :
    b_2(c, annotationOwner, j_2.a_2.y) {

    override val allValueArguments by c.e().b {
        mapOf(c_2.a.b() to u_2("Deprecated in Java"))
    }
}
