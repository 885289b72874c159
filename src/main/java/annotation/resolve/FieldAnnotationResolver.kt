/*
 * Maps a field and its descriptor to an optional z5.g_2 value; NullResolver always returns null,
 * so it resolves nothing.
 */
package annotation.resolve

import U4.U_2
import k5.n_2

interface FieldAnnotationResolver {

    fun resolve(field: n_2, descriptor: U_2): z5.g_2?

    object NullResolver : FieldAnnotationResolver {
        override fun resolve(field: n_2, descriptor: U_2): z5.g_2? {
            return null
        }
    }
}
