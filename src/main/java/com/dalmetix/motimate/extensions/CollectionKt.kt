/*
 * Clamps or checks indexes against a collection's size; validIndexOrNull yields null for a null
 * index or an empty collection.
 */
package com.dalmetix.motimate.extensions

fun Collection<*>.validIndexOrNull(index: Int?) = if (index != null) validIndex(index).takeIf { it >= 0 } else null

fun Collection<*>.validIndex(index: Int) = when {
    isEmpty() -> -1
    index < 0 -> 0
    index >= count() -> count() - 1
    else -> index
}

fun Collection<*>.isIndexValid(index: Int, maxAllowedFromCount: Int = -1): Boolean {
    return when {
        index < 0 -> false
        // With count 3, the default -1 allows indexes 0..2, while passing 0 also allows 3.
        index > count() + maxAllowedFromCount -> false
        else -> true
    }
}
