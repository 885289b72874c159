/*
 * Builds comparators that check each selector in order: the first selector whose two results
 * differ decides, a null result sorts before any non-null one, and if every selector ties the
 * result is 0.
 */
package app.sort

/**
 * Creates a comparator that compares by each of the [selectors] in turn, ordering `null` values first.
 */
fun <T> comparingBy(vararg selectors: (T) -> Comparable<*>?): Comparator<T> {
    // With no selectors every pair would compare as equal.
    require(selectors.size > 0)

    return Comparator<T> { o1, o2 -> compareWithSelectorList(o1, o2, selectors) }
}

@Suppress("UNCHECKED_CAST")
fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int = when {
    // Catches two nulls, so they tie and the next selector is tried.
    a === b -> 0
    a == null -> -1
    b == null -> 1
    else -> (a as Comparable<Any>).compareTo(b)
}

fun <T> compareWithSelectors(o1: T, o2: T, vararg selectors: (T) -> Comparable<*>?): Int {
    require(selectors.size > 0)

    return compareWithSelectorList(o1, o2, selectors)
}

private fun <T> compareWithSelectorList(
    o1: T,
    o2: T,
    selectors: Array<out (T) -> Comparable<*>?>,
): Int {
    for (selector in selectors) {
        val v1: Comparable<*>? = selector(o1)
        val v2: Comparable<*>? = selector(o2)
        val nvc: Int = compareNullable(v1, v2)
        if (nvc != 0) {
            return nvc
        }
    }

    return 0
}

@Suppress("UNCHECKED_CAST")
fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrder as Comparator<T>
