/*
 * Shows the results of a wall search and lets the user refine the query from a search view in the
 * options menu. The view model reads its starting arguments in onConfigureViewModel. Submitting a
 * new query writes it back into the fragment's arguments under "query", sets it on the view model
 * and reloads. Selecting a post or a comment opens post details. The soft keyboard is hidden when
 * the search view closes and when the fragment pauses.
 */
package com.dalmetix.motimate.ui.fragments.pulse.search

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.core.view.MenuProvider
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.UserPreferences
import com.dalmetix.motimate.components.dependencies.UserPreferencesConsumer
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.extensions.hideSoftKeyboard
import com.dalmetix.motimate.extensions.updateHintIcon
import com.dalmetix.motimate.ui.dispatch.pulse.WallPostDetailsDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

/**
 * UI component for the wall search results screen.
 *
 * @see WallSearchResultsViewModel
 */
class WallSearchResultsFragment : BaseApplicationFragment<
        WallSearchResultsViewModel, FragmentGenericRecyclerBinding>(), UserPreferencesConsumer {

    private lateinit var userPreferences: UserPreferences

    override fun consumeUserPreferences(preferences: UserPreferences) {
        this.userPreferences = preferences
    }

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.domain("Pulse search results")
    }

    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = FragmentGenericRecyclerBinding
        .inflate(inflater, container, false)
        .also { fixLayoutRedraw() }

    override fun onCreateViewModel() = WallSearchResultsViewModel(
        retrofitProvider, userPreferences
    )

    override fun onConfigureViewModel(viewModel: WallSearchResultsViewModel) {
        observePostSelection(viewModel)
        observeCommentSelection(viewModel)
        // Runs after both observers are attached; arguments may be null and are passed on as they
        // are.
        viewModel.loadArguments(arguments)
    }

    /**
     * Unlike the search screen, no empty view is configured.
     */
    override fun onCreateRecyclerViewModel(view: View) = RecyclerViewModel.create()
        .owner(this)
        .rootView(view)
        .get()

    /**
     * Create a menu for search functionality.
     *
     * 1) the view model's query, if any, is shown in the search view
     * 2) expanded (instead of an action button)
     * 3) submitted queries reload the results
     */
    override fun onCreateOptionsMenuProvider() = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_search, menu)
        }

        override fun onPrepareMenu(menu: Menu) {
            super.onPrepareMenu(menu)

            val searchItem = menu.findItem(R.id.search_item)
            // Both lookups return the same item; its action view must be a SearchView or the cast
            // throws ClassCastException.
            val searchView = menu.findItem(R.id.search_item)
                .actionView as SearchView

            searchView.updateHintIcon()
            // Expanding here shows the field open instead of only the search icon.
            searchItem.expandActionView()
            searchView.apply {
                isIconified = false
                isFocusable = true
                isFocusableInTouchMode = true
                // The lambda returns collapseActionView's Boolean, which SearchView takes as
                // whether the close was handled.
                setOnCloseListener {
                    supportActivity?.let { activity -> activity.window.decorView.hideSoftKeyboard() }
                    searchItem.collapseActionView()
                }
                // A non-empty stored query is shown without being submitted (false) and focus is
                // cleared; an empty or null query puts focus in the field instead. Any exception
                // falls back to requesting focus.
                try {
                    if (viewModel.query?.isNotEmpty() == true) {
                        setQuery(viewModel.query, false)
                        clearFocus()
                    } else {
                        requestFocusFromTouch()
                    }
                } catch (e: Throwable) {
                    requestFocusFromTouch()
                }
            }
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Always returns false, which lets SearchView do its default submit action; a null
                // query returns early and nothing is loaded.
                override fun onQueryTextSubmit(query: String?) = false.also {
                    if (query == null) return false
                    Log.i(fragmentName) { "Searching for $query" }
                    // If arguments is null the query is not stored there, but the view model is
                    // still updated and reloaded.
                    arguments?.putString("query", query)
                    viewModel.also {
                        it.query = query
                        it.load()
                    }
                }

                // Returning true marks each text change as handled, so typing alone never reloads
                // the results.
                override fun onQueryTextChange(newText: String?) = true
            })
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            // Reports only the search item as handled.
            return menuItem.itemId == R.id.search_item
        }
    }

    override fun onPause() = super.onPause().also {
        // Runs after super.onPause; when supportActivity is null the keyboard is left as it is.
        supportActivity?.let { activity -> activity.window.decorView.hideSoftKeyboard() }
    }

    /**
     * Whenever a post is selected, dispatch to the
     * post details fragment.
     */
    private fun observePostSelection(viewModel: WallSearchResultsViewModel) {
        viewModel.postSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Post $it selected" }
            // The whole post from the event is passed to the details screen.
            WallPostDetailsDispatcher(this).post(it.post).dispatch()
        }
    }

    /**
     * Whenever a comment is selected, dispatch to the post
     * details fragment with the comment's post and the comment.
     */
    private fun observeCommentSelection(viewModel: WallSearchResultsViewModel) {
        viewModel.commentSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Comment $it selected" }
            // Only the comment's postId and id are passed, so the details screen opens that post
            // at that comment.
            WallPostDetailsDispatcher(this)
                .postId(it.comment.postId)
                .commentId(it.comment.id)
                .dispatch()
        }
    }
}
