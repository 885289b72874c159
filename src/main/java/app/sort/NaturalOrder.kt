/*
 * Singleton comparator for natural ascending order; reversed() returns ReverseOrder instead of a
 * wrapper.
 */
package app.sort

internal object NaturalOrder : Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = a.compareTo(b)

    override fun reversed(): Comparator<Comparable<Any?>> = ReverseOrder
}
