package com.dalmetix.motimate.ui.fragments.training.assignments.helpers

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.dalmetix.motimate.model.training.assignments.ItemsList

import retrofit2.Response

/** Allows paging through the list of an [ItemsList] by keeping track of the loaded pages. */
class PagedData<T> {
    /** The number of pages of this paged-data. */
    private var totalPages: Int? = null
    /** The number of entities of this paged-data. */
    var totalItems: Int? = null
        private set
    /** [Map] used to save items according to their page. */
    private val pagedItems = mutableMapOf<Int, List<T>>()
    /** A flattened list of [pagedItems]. */
    val allItems: MutableState<List<T>> = mutableStateOf<List<T>>(emptyList())

    /** State keeping track of whether there are more pages to load. */
    val hasMoreItems: MutableState<Boolean> = mutableStateOf(true)

    /** Whether all pages have been loaded. */
    val isLastPage: Boolean get() = pagedItems.size == totalPages

    /** Whether the data is known to contain no items. */
    val isEmpty: Boolean get() = totalItems == 0

    /** Reads the header with matching [name] (header names are case-insensitive) as an integer. */
    private fun Response<out ItemsList<T>>.headerInt(name: String): Int? =
        headers().filter { (k, _) -> k.equals(name, ignoreCase = true) }.joinToString("") { it.second }.toIntOrNull()

    /** Updates this paged-data with entities from an [ItemsList] [response]. */
    fun set(response: Response<out ItemsList<T>>) {
        // A response without a numeric current-page header, or without a body, is ignored
        // entirely.
        val page = response.headerInt("current-page") ?: return
        val items = response.body()?.items ?: return

        // Reloading a page replaces it. allItems follows the order pages were first inserted, not
        // page number.
        pagedItems[page] = items
        allItems.value = pagedItems.values.flatten()
        // Totals come from the latest response, and a missing header resets them to null.
        totalPages = response.headerInt("total-pages")
        totalItems = response.headerInt("total-objects")
        updateHasMoreFlag()
    }

    /** Clears the paged-data. */
    fun clear() {
        pagedItems.clear()
        allItems.value = emptyList()
        totalPages = null
        totalItems = null
        updateHasMoreFlag()
    }

    /** Returns the number of elements in this paged-data. */
    fun size(): Int = pagedItems.values.sumOf { it.size }

    /** The number of loaded pages of this paged-data. */
    fun pageCount(): Int = pagedItems.size

    /** Updates the [hasMoreItems] value based on the other class-variables. */
    private fun updateHasMoreFlag() {
        // An unknown page total counts as more to load, and totalPages is non-null after the null
        // check. For example, 2 of 3 pages loaded gives true, and totalItems 0 gives false.
        hasMoreItems.value = totalItems != 0 && (totalPages == null || pageCount() < totalPages!!)

    }
}
