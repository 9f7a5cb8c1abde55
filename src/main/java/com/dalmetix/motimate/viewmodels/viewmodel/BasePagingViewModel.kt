/*
 * Keeps a recycler list split into numbered pages held in a map. Page 0 comes from onLoadInitial
 * and each later page from onLoadAfter, using a key built from the page before it. The view
 * reports its visible positions through onVisibleItemsChanged, and onLoad and loadNextPage turn
 * those positions into page indexes before reloading or extending pages. models flattens the pages
 * in map order, and the result is published through the base class callbacks.
 */
package com.dalmetix.motimate.viewmodels.viewmodel

import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.models.IndeterminateLoadingModel

abstract class BasePagingViewModel<Key, T : RecyclerAdapter.Model> : BaseViewModel<List<T>>() {

    private val pagedModels: MutableMap<Int, List<T>> = mutableMapOf()
    /**
     * Stays -1 until the view reports positions, and pageFromPosition maps any negative position
     * to page 0.
     */
    private var currentFirstPosition = -1
    private var currentLastPosition = -1

    protected abstract fun keyForPage(page: Int, models: List<T>): Key;
    protected abstract suspend fun onLoadInitial(): List<T>?;
    protected open suspend fun onLoadAfter(after: Key): List<T>? { return null; }
    protected open fun onCreateLoadingModel(): RecyclerAdapter.Model {
        return IndeterminateLoadingModel();
    }

    val isEmpty
        get() = pagedModels.isEmpty()

    fun invalidate() {
        this.pagedModels.clear();
    }

    fun findPage(predicate: (List<T>) -> Boolean): Int? {
        this.pagedModels.forEach { if (predicate(it.value)) { return@findPage it.key } }
        return null
    }

    fun onVisibleItemsChanged(firstItemPosition: Int, lastItemPosition: Int) {
        this.currentFirstPosition = firstItemPosition;
        this.currentLastPosition = lastItemPosition;
    }

    fun loadNextPage(completionHandler: ((Int) -> Unit)? = null) {
        // Does nothing while the state is Loading.
        if (this.state.value is State.Loading<*>) { return }

        // Returns without loading when the last visible position lies beyond the stored items.
        val lastPage = this.pageFromPosition(this.currentLastPosition)
            ?: return

        val pageRange = IntRange(lastPage + 1, lastPage + 1);

        onBackground {
            try {
                // Publishes the current pages with a trailing loading model first, and the handler
                // gets that list's count, loading row included.
                val delta = models(showLoading = true)
                onData(delta);
                completionHandler?.let { it(delta?.count() ?: 0) }
                loadPages(pageRange)
            } catch (exception: Exception) {
                onError(exception)
            } finally {
                // Runs after errors too, replacing the loading list with the pages as stored.
                onData(models());
            }
        }
    }

    final override suspend fun onLoad(data: ((List<T>?) -> Unit), error: ((Throwable) -> Unit)) {
        try {
            val range = this.currentPageRange();
            when {
                range == null -> this.loadInitial()

                range.first == 0 && range.last == 0 -> this.loadInitial()

                // Later pages need page 0's key, so page 0 is reloaded first; a range of 0..2
                // reloads page 0, then pages 1 and 2.
                range.first == 0 -> {
                    this.loadInitial();
                    this.loadPages(IntRange(range.first + 1, range.last))
                }

                else -> this.loadPages(range);
            }
            data(this.models());
        } catch (ex: Throwable) {
            error(ex);
        }
    }

    private suspend fun loadInitial() {
        // Empty or null results are not stored and drop any earlier pages, so isEmpty is true.
        this.onLoadInitial().let { if (!it.isNullOrEmpty()) { this.pagedModels[0] = it } else { this.pagedModels.clear() } }
    }

    /**
     * Loads each page of the range using the key of the page before it.
     */
    private suspend fun loadPages(pageRange: IntRange) {
        for (index in pageRange) {
            // When a preceding page is absent, this page is skipped, and so is every later page in
            // the range.
            val previousModels = this.pagedModels[index - 1] ?: continue
            val after = this.keyForPage(index - 1, previousModels);

            this.onLoadAfter(after)?.let { delta ->
                if (delta.isNotEmpty()) {
                    pagedModels[index] = delta
                }
            }
        }
    }

    private fun currentPageRange(): IntRange? {
        val firstPage = this.pageFromPosition(this.currentFirstPosition);
        val lastPage = this.pageFromPosition(this.currentLastPosition);
        if (firstPage != null && firstPage != -1 && lastPage != null && lastPage != -1) {
            return IntRange(firstPage, lastPage);
        }
        else {
            return null;
        }
    }

    /**
     * Maps an item position to the index of the page that contains it.
     */
    private fun pageFromPosition(position: Int): Int? {
        // Counts pages in map order, and pageIndex is their ordinal rather than the key. With two
        // pages of 10 items, position 15 gives 1. Position 20 gives 2, the page just past the end.
        // Position 25 leaves a remainder of 5 and gives null.
        if (position < 0) { return 0; }
        var remainderIndex = position;
        var pageIndex = 0;

        for (key in this.pagedModels.keys) {
            remainderIndex -= this.pagedModels[key]?.count() ?: 0
            if (remainderIndex < 0) { break }
            pageIndex += 1
        }

        return if (remainderIndex > 0) { null } else { pageIndex }
    }

    private fun models(showLoading: Boolean = false): List<T>? {
        return ListBuilder<T>().also { builder ->
            for (key in this.pagedModels.keys) {
                builder.add(this.pagedModels[key])
            }
            @Suppress("UNCHECKED_CAST")
            val loadingModel = this.onCreateLoadingModel() as? T;
            if (loadingModel != null && showLoading) { builder.add(loadingModel) }
        }.get()
    }
}
