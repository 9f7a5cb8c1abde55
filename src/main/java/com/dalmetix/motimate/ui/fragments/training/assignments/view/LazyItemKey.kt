/*
 * Turns a per-item key function into a key lookup by list index.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

class LazyItemKey<T>(val key: (T) -> Any, val items: List<T>): (Int) -> Any {
    override fun invoke(i: Int) = key(items[i])
}
