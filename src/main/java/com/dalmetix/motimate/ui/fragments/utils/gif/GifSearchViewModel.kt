/*
 * Pages GIF results from the Tenor API into a paging list, showing trending GIFs when there is no
 * query and search results otherwise. The first page and every later page both go through
 * fetchGifs, which reads searchQuery at the moment it runs. Each page's key is the "next" value
 * stored on its last model. Calling search with a new query runs invalidate and then load, and a
 * click on any item is posted to gifSelected.
 */
package com.dalmetix.motimate.ui.fragments.utils.gif

import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.gif.GifResponse
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.networking.api.TenorApi
import com.dalmetix.motimate.ui.fragments.utils.gif.models.GifSearchModel
import com.dalmetix.motimate.viewmodels.viewmodel.BasePagingViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class GifSearchViewModel(
    retrofitProvider: RetrofitProvider,
    private val appInfo: AppInfo
) : BasePagingViewModel<String, GifSearchModel>() {
    /**
     * A null or empty value selects trending results.
     */
    private var searchQuery: String? = null
    val gifSelected = LiveEvent<GifResponse.Items>()

    private val api: TenorApi = retrofitProvider.apiProvider().tenorApi()

    override suspend fun onLoadInitial() = fetchGifs()

    override suspend fun onLoadAfter(after: String) = fetchGifs(after)

    // The next page key is the Tenor "next" position of the last loaded item
    override fun keyForPage(page: Int, models: List<GifSearchModel>) =
        models.lastOrNull()?.next ?: ""

    private fun models(response: GifResponse): List<GifSearchModel>? {
        if (response.results.isEmpty()) return null

        val items = response.results.map {
            GifSearchModel(
                it.media[0], response.next
            )
                .onClickListener(::handleItemClick)
        }
        return ListBuilder<GifSearchModel>().add(items).get()
    }

    fun search(query: String?) {
        // Null equals null, so repeating either the same query or no query does not reload.
        if (searchQuery == query) return

        searchQuery = query
        invalidate()
        // This load runs after searchQuery is set, so fetchGifs sees the new query.
        load()
    }

    // Without a search query the trending GIFs are shown
    private suspend fun fetchGifs(after: String? = null): List<GifSearchModel>? {
        // Read once so that the check and the search call use the same value.
        val query = searchQuery
        return when (query.isNullOrEmpty()) {
            true -> fetchTrending(after)
            else -> fetchSearch(query, after)
        }
    }

    private suspend fun fetchTrending(after: String? = null) =
        execute { api.trending(appInfo.tenorApiKey, after) }.let(::models)

    private suspend fun fetchSearch(query: String?, after: String? = null) =
        execute { api.search(query.orEmpty(), appInfo.tenorApiKey, after) }.let(::models)

    private fun handleItemClick(model: GifResponse.Items) {
        // postValue makes the event safe to send from a background thread.
        gifSelected.postValue(model)
    }
}
