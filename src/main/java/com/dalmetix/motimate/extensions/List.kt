package com.dalmetix.motimate.extensions

/**
 * Returns the first non-null result. An element whose action throws is skipped. Returns null if no
 * element gives a result.
 */
fun <T, R> List<T>.forEachThrowable(action: (T) -> R?): R? {
    for (element in this) {
        try {
            val result = action(element)
            if (result != null) return result
        } catch (ex: Throwable) {
        }
    }
    return null
}

/**
 * If the sizes differ, every item counts as changed. Otherwise only items that differ at the same
 * index are returned.
 */
fun <T> List<T>.changed(other: List<T>): List<T> {
    if (size != other.size) return this

    return filterIndexed { index, item -> other[index] != item }
}

fun <T> List<T>.changedIndexes(other: List<T>): List<Int> {
    return changed(other).map { indexOf(it) }
}
