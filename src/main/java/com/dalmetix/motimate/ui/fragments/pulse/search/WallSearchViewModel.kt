/*
 * Builds the list for the wall search screen: a search field, then recent searches and groups,
 * each section under its own title. onLoad fetches groups from the pulse API, assembles the
 * models, records counts in dataInfo and hands the list to the data callback. Submitting a search
 * and tapping a recent search both emit the query on searchQueryEntered, while tapping a group
 * posts that model to groupSelected, so observers of these two events react to the user's choice.
 */
package com.dalmetix.motimate.ui.fragments.pulse.search

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.components.dependencies.UserPreferences
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.ui.fragments.pulse.search.models.WallRecentSearchModel
import com.dalmetix.motimate.ui.fragments.pulse.search.models.WallRecentSearchesProvider
import com.dalmetix.motimate.ui.fragments.pulse.settings.models.GroupModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter.Model
import com.dalmetix.motimate.viewmodels.recycler.models.SearchModel
import com.dalmetix.motimate.viewmodels.recycler.models.TextTitleModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class WallSearchViewModel(
    retrofitProvider: RetrofitProvider,
    preferences: UserPreferences
) : BaseViewModel<List<Model>>() {

    val searchQueryEntered = LiveEvent<String>()
    val groupSelected = LiveEvent<GroupModel>()
    /**
     * Set only after a successful load, so it stays null until then and keeps its previous value
     * if a later load fails.
     */
    var dataInfo: DataInfo? = null

    data class DataInfo(val recentSearchesCount: Int?, val groups: List<Group>)


    private val api = retrofitProvider.apiProvider().pulseApi()
    private val searchesProvider = WallRecentSearchesProvider(preferences)


    override suspend fun onLoad(data: (List<Model>?) -> Unit, error: (Throwable) -> Unit) {
        try {
            val groupsResponse = execute {
                api.groups()
            }
            val models = ListBuilder<Model>()
                .add(searchModel())
                .add(recentSearchesModels())
                .add(groupModels(groupsResponse))
                .get()


            // The provider is read again here instead of reusing the result from
            // recentSearchesModels; recentSearchesCount is null, not zero, when the provider
            // returns null.
            val recentSearches = searchesProvider.getSearches()
            dataInfo = DataInfo(recentSearches?.size, groupsResponse.groups)

            data(models)

        } catch (t: Throwable) {
            // Keep the search field visible when the first load fails
            if (isFirstLoad) {
                data(listOf(searchModel()))
            }

            // The error is reported on every failure, after any fallback list has been delivered.
            error(t)
        }
    }


    private fun searchModel() = SearchModel(R.string.search.toString(appContext))
        .onQueryListener(::handleSearchClick)

    private fun recentSearchesModels(): List<Model>? {
        // A null from the provider drops the whole section, title included.
        val searches = searchesProvider.getSearches() ?: return null
        return ListBuilder<Model>()
            .add(TextTitleModel(R.string.wallSearchRecentsTitle))
            .add(searches.map {
                WallRecentSearchModel(it)
                    .onClickListener(::handleRecentSearchClick)

            }).get()
    }

    private fun groupModels(groupsResponse: Group.ListWrapper): List<Model>? {
        // An empty group list yields null, so the groups header never appears on its own.
        return if (groupsResponse.groups.isEmpty()) {
            null
        } else {
            ListBuilder<Model>()
                .add(TextTitleModel(R.string.wallSearchGroupsHeaderTitle))
                .add(groupsResponse.groups.map {
                    GroupModel(it).onClickListener(::handleGroupClick)

                })
                .get()
        }
    }


    private fun handleSearchClick(model: SearchModel, query: String) {
        searchQueryEntered.notify(query)
    }

    private fun handleRecentSearchClick(model: WallRecentSearchModel) {
        searchQueryEntered.notify(model.query)
    }

    private fun handleGroupClick(model: GroupModel) {
        // Delivered through postValue, unlike the query events, which go through notify.
        groupSelected.postValue(model)
    }
}
