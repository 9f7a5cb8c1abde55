/*
 * Maps an index to its item's content type, and a bad index throws from list access.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

class LazyItemContentTypeAt<T>(val contentType: (T) -> Any?, val items: List<T>): (Int) -> Any? {
    override fun invoke(i: Int) = contentType(items[i])
}
