/*
 * Stores the given resolvers plus a cache field obtained once from storageManager during
 * construction.
 */
package app.sam

import D5.a_2
import K5.n_2

class SamResolverHolder(
    storageManager: n_2,
    private val samWithReceiverResolvers: Iterable<*>
) : a_2 {
    private val cache = storageManager.c()
}
