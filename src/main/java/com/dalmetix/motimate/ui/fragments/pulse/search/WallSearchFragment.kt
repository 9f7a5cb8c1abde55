/*
 * Shows the wall search screen as a recycler list and turns events from its view model into
 * navigation. The view model is built from retrofitProvider and the injected preferences, so
 * consumeUserPreferences must run before onCreateViewModel. onConfigureViewModel wires three
 * observers tied to viewLifecycleOwner, so their observation follows the view's lifecycle. A
 * search query opens the results screen, and a group selection opens that group. remoteLogSetup
 * adds the view model's loaded data to remote logs once it exists.
 */
package com.dalmetix.motimate.ui.fragments.pulse.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.UserPreferences
import com.dalmetix.motimate.components.dependencies.UserPreferencesConsumer
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.ui.dispatch.pulse.WallGroupDispatcher
import com.dalmetix.motimate.ui.dispatch.pulse.WallSearchResultsDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

/**
 * UI component for the wall search screen.
 *
 * This fragment uses [WallSearchViewModel].
 *
 * 1) [observeGroupSelection] - when a group is selected, dispatch to that group.
 *
 * 2) [observeSearchQuery] - when a search query is entered, dispatch to the search results.
 */
class WallSearchFragment : BaseApplicationFragment<
        WallSearchViewModel, FragmentGenericRecyclerBinding>(), UserPreferencesConsumer {

    /**
     * Set only through consumeUserPreferences; reading it before then, as onCreateViewModel does,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var userPreferences: UserPreferences

    override fun consumeUserPreferences(preferences: UserPreferences) {
        this.userPreferences = preferences
    }

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.domain("Pulse search")
        // When dataInfo is null only the domain is recorded; otherwise the recent search count and
        // each group's id and name are added as view data.
        viewModel.dataInfo?.let { dataInfo ->
            builder.viewData {
                key("recent_searches_count", dataInfo.recentSearchesCount)
                // Emits one entry per group, each holding that group's id and name.
                list("groups", dataInfo.groups) {
                    key("id", it.id)
                    key("name", it.name)
                }
            }
        }
    }

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        settings.applyLightBackgroundColor()
    }

    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = FragmentGenericRecyclerBinding.inflate(inflater, container, false)

    override fun onCreateViewModel() = WallSearchViewModel(
        retrofitProvider, userPreferences
    )

    /**
     * Each observer is registered once per call, in this order.
     */
    override fun onConfigureViewModel(viewModel: WallSearchViewModel) {
        observeLoadCompleted(viewModel)
        observeSearchQuery(viewModel)
        observeGroupSelection(viewModel)
    }

    override fun onCreateRecyclerViewModel(view: View) = RecyclerViewModel.create()
        .owner(this)
        .rootView(view)
        .emptyViewBuilder {
            // The empty view shows this text when the list has no items.
            description(R.string.searchEmptyText)
        }
        .get()

    /**
     * Whenever [WallSearchViewModel.loadCompleted] is dispatched, log it remotely.
     */
    private fun observeLoadCompleted(viewModel: WallSearchViewModel) {
        viewModel.loadCompleted.observe(viewLifecycleOwner) {
            Log.remote(this).debug("load completed")
        }
    }

    /**
     * Whenever a new search query is entered, dispatch to the search results.
     */
    private fun observeSearchQuery(viewModel: WallSearchViewModel) {
        viewModel.searchQueryEntered.observe(viewLifecycleOwner) { query ->
            Log.d(fragmentName) { "Search query `$query` entered" }
            // Each emitted query opens a new results screen carrying that query.
            WallSearchResultsDispatcher(this).query(query).dispatch()
        }
    }

    /**
     * Whenever a group is selected, dispatch to that group.
     */
    private fun observeGroupSelection(viewModel: WallSearchViewModel) {
        viewModel.groupSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to group settings for $it" }
            // Only the event's group is passed on to the group screen.
            WallGroupDispatcher(this).group(it.group).dispatch()
        }
    }
}
