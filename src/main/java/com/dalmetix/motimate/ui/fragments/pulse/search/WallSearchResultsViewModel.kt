/*
 * Turns a wall search query into recycler rows. onLoad saves the query to recent searches,
 * requests results for the current search mode, and hands the rows built by modelsFromResults to
 * the data callback. The rows are a results title, a scope selector and one titled section per
 * result type. Choosing another scope tab updates searchMode and reloads. Clicks on post or
 * comment rows are forwarded through the two LiveEvents. loadArguments must run before a load,
 * because a null or empty query produces null data and sends no request.
 */
package com.dalmetix.motimate.ui.fragments.pulse.search

import android.os.Bundle
import androidx.annotation.StringRes
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.components.dependencies.UserPreferences
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.model.pulse.WallPostComment
import com.dalmetix.motimate.model.pulse.WallSearchResult
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.networking.api.PulseApi
import com.dalmetix.motimate.ui.fragments.pulse.search.models.WallRecentSearchesProvider
import com.dalmetix.motimate.ui.fragments.pulse.search.models.WallSearchResultCommentModel
import com.dalmetix.motimate.ui.fragments.pulse.search.models.WallSearchResultPostModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.models.EmptyModel
import com.dalmetix.motimate.viewmodels.recycler.models.SectionTitleModel
import com.dalmetix.motimate.viewmodels.recycler.models.SpacerModel
import com.dalmetix.motimate.viewmodels.recycler.models.TabSelectorModel
import com.dalmetix.motimate.viewmodels.recycler.models.TextTitleModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

/**
 * The loaded data is the complete row list for the results screen, rebuilt from scratch on every
 * load.
 */
class WallSearchResultsViewModel(retrofitProvider: RetrofitProvider, preferences: UserPreferences) :
    BaseViewModel<List<RecyclerAdapter.Model>>() {

    /**
     * Emits the clicked post row's model so observers can act on the selection.
     */
    val postSelected = LiveEvent<WallSearchResultPostModel>()
    val commentSelected = LiveEvent<WallSearchResultCommentModel>()

    private val api = retrofitProvider.apiProvider().pulseApi()
    private val searchesProvider = WallRecentSearchesProvider(preferences)
    /**
     * Starts at ALL. Its ordinal becomes the selected tab index in selectorModel, and
     * SearchMode.from maps a tab index back, so the enum order and the tab order are meant to line
     * up.
     */
    private var searchMode = PulseApi.SearchMode.ALL

    var query: String? = null

    /**
     * Searches the wall for the current query and stores it in the recent searches.
     */
    override suspend fun onLoad(
        data: (List<RecyclerAdapter.Model>?) -> Unit,
        error: (Throwable) -> Unit
    ) {
        val results = try {
            // A null or empty query goes to the run branch, which reports null data and returns
            // without saving a recent search or calling the api. A non-empty query is saved before
            // the request, so it is kept even if the request fails.
            query?.takeIf { it.isNotEmpty() }?.let {
                searchesProvider.add(it)
                execute { api.searchWall(query!!, searchMode) }
            } ?: run {
                data(null)
                return
            }
        } catch (ex: Throwable) {
            error(ex)
            return
        }

        // Building rows has its own guard because postModel and commentModel cast the raw
        // response. A response that does not match its type throws here and is passed to error
        // instead of escaping onLoad.
        try {
            data(modelsFromResults(results))
        } catch (ex: Throwable) {
            error(ex)
        }
    }

    /**
     * Load arguments passed to this screen.
     */
    fun loadArguments(arguments: Bundle?) {
        arguments?.let {
            val safeArgs = WallSearchResultsFragmentArgs.fromBundle(it)
            // With null arguments, query keeps whatever value it already had.
            query = safeArgs.query
        }
    }

    /**
     * Callback when a different filter is selected.
     */
    private fun onSearchFilterSelectionChange(
        model: TabSelectorModel,
        oldSelection: Int,
        newSelection: Int
    ) {
        // An index with no matching mode leaves the mode and the shown results unchanged.
        // Otherwise the new mode is stored before load runs, so the request uses it.
        val mode = PulseApi.SearchMode.from(newSelection) ?: return

        searchMode = mode
        load()
    }

    /**
     * Callback when a post on the results is clicked.
     */
    private fun onSearchResultPostClick(model: WallSearchResultPostModel) {
        postSelected.postValue(model)
    }

    /**
     * Callback when a comment on the results is clicked.
     */
    private fun onSearchResultCommentClick(model: WallSearchResultCommentModel) {
        commentSelected.postValue(model)
    }

    /**
     * A model to display when there are no results.
     */
    private fun emptyModel(): RecyclerAdapter.Model =
        EmptyModel(titleResourceId = R.string.searchEmptyText)

    /**
     * An empty space shown above the empty model.
     */
    private fun spacerModel() = SpacerModel.transparent(
        R.dimen.list_item_min_height.toDimension(appContext).toInt()
    )

    /**
     * A title.
     */
    private fun titleModel(titleId: Int): RecyclerAdapter.Model = TextTitleModel(titleId)

    /**
     * A selector of the search scope.
     */
    private fun selectorModel(): RecyclerAdapter.Model =
        TabSelectorModel(
            R.string.wallSearchScopeAll,
            R.string.wallPostsTitle, R.string.wallCommentsTitle
        ).selectedItem(searchMode.ordinal)
            .onSelectionChangeListener(this::onSearchFilterSelectionChange)

    /**
     * A model for a post search result.
     */
    private fun postModel(response: Any) =
        WallSearchResultPostModel(response as WallPost)
            .onClickListener(this::onSearchResultPostClick)

    /**
     * A model for a comment search result.
     */
    private fun commentModel(response: Any) =
        WallSearchResultCommentModel(response as WallPostComment)
            .onClickListener(this::onSearchResultCommentClick)

    /**
     * Parse the list of results into a group depending on their types.
     */
    private fun modelsFromResults(results: List<WallSearchResult>): List<RecyclerAdapter.Model> {
        if (results.isEmpty())
            // Empty results still show the title and selector, so the user can switch scope,
            // followed by a spacer and the empty message.
            return listOf(titleModel(R.string.resultsTitle), selectorModel(), spacerModel(), emptyModel())

        val groupedModels = mutableMapOf<WallSearchResult.Type, TitleModels>()

        for (result in results) {
            val titleModel = when (result.type) {
                WallSearchResult.Type.POST -> TitleModel(R.string.wallPostsTitle, postModel(result.response))
                WallSearchResult.Type.COMMENT -> TitleModel(R.string.wallCommentsTitle, commentModel(result.response))
            }
            // The first result of a type creates its group with that section's title. Later
            // results of the same type only append their row. For example, POST, COMMENT, POST
            // gives a posts group of two rows and a comments group of one.
            groupedModels[result.type]?.add(titleModel.model) ?: run {
                groupedModels[result.type] = TitleModels(titleModel)
            }
        }

        return ListBuilder<RecyclerAdapter.Model>()
            .add(titleModel(R.string.resultsTitle))
            .add(selectorModel())
            .apply {
                // Enum keys sort by declaration order, so section order depends on Type and not on
                // which result arrived first.
                groupedModels.keys.sorted().forEach { key ->
                    val titleModels = groupedModels[key]
                    if (titleModels != null) {
                        add(SectionTitleModel(titleModels.titleId))
                        add(titleModels.models)
                    }
                }
            }.get().orEmpty()
    }

    /**
     * Pairs one built row with the string resource of the section it belongs to.
     */
    private data class TitleModel(
        @StringRes val titleId: Int,
        val model: RecyclerAdapter.Model
    )

    private data class TitleModels(
        @StringRes val titleId: Int,
        val models: MutableList<RecyclerAdapter.Model> = mutableListOf()
    ) {
        /**
         * Seeds the group's rows with the first model, so every group starts with one row.
         */
        constructor(titleModel: TitleModel) : this(titleModel.titleId) {
            add(titleModel.model)
        }

        fun add(model: RecyclerAdapter.Model) {
            models.add(model)
        }
    }
}
