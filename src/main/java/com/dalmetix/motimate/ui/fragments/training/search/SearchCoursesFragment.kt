/*
 * Shows course search results in a recycler, with a search field in the options menu that is
 * expanded and focused as soon as the menu is prepared. A submitted query is stored both in the
 * view model and in the fragment arguments, then the view model reloads. The view model exposes a
 * state and four selection streams; errors are logged remotely, and each selection opens its own
 * screen through a dispatcher. All observers are registered before the view model reads the
 * fragment arguments.
 */
package com.dalmetix.motimate.ui.fragments.training.search

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.core.view.MenuProvider
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.extensions.hideSoftKeyboard
import com.dalmetix.motimate.extensions.updateHintIcon
import com.dalmetix.motimate.ui.dispatch.training.CourseInformationDispatcher
import com.dalmetix.motimate.ui.dispatch.training.CoursePackageDispatcher
import com.dalmetix.motimate.ui.dispatch.training.LearningPathDispatcher
import com.dalmetix.motimate.ui.dispatch.training.TaggedCoursesDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

/** Displays courses that match the search term as provided in [arguments]. */
class SearchCoursesFragment : BaseApplicationFragment<SearchCoursesViewModel, FragmentGenericRecyclerBinding>() {
    /** Sets up remote log for this fragment. */
    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.domain("Learning search")
    }

    /** Initialises binding for the fragment. */
    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericRecyclerBinding {
        return FragmentGenericRecyclerBinding.inflate(inflater, container, false).also {
            fixLayoutRedraw()
        }
    }

    /** View model instantiation. */
    override fun onCreateViewModel() = SearchCoursesViewModel(retrofitProvider)

    /** Configures view model. */
    override fun onConfigureViewModel(viewModel: SearchCoursesViewModel) {
        // Observers are attached first so they are in place before loadArguments acts on the
        // arguments bundle.
        observeState(viewModel)
        observeLearningPathSelection(viewModel)
        observeCourseSelection(viewModel)
        observePackageSelection(viewModel)
        observeTagSelection(viewModel)
        viewModel.loadArguments(arguments)
    }

    /** Creates a recycler view model and configures it with an empty view. */
    override fun onCreateRecyclerViewModel(view: View) =
        RecyclerViewModel.create().owner(this).rootView(view).updateModelsForAnimations()
            .emptyViewBuilder {
                // The empty view shows the searchEmptyText message with no action button, so a
                // search with no results shows only that text.
                configuration {
                    info().description(R.string.searchEmptyText).hideAction().apply()
                }
            }.get()

    /** Provides menu options for searching. */
    override fun onCreateOptionsMenuProvider(): MenuProvider {
        return object: MenuProvider{
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_search, menu)
            }

            override fun onPrepareMenu(menu: Menu) {
                super.onPrepareMenu(menu)
                val item = menu.findItem(R.id.search_item)
                val actionView = menu.findItem(R.id.search_item).actionView as SearchView
                actionView.updateHintIcon()
                // Expanding the item and clearing isIconified opens the text field straight away,
                // without the user tapping the search icon.
                item.expandActionView()
                actionView.isIconified = false
                actionView.isFocusable = true
                actionView.isFocusableInTouchMode = true
                // Closing the search hides the keyboard and collapses the menu item back to its
                // icon.
                actionView.setOnCloseListener { view?.hideSoftKeyboard()
                    item.collapseActionView() }

                // With an existing query, the text is put back without submitting it (false) and
                // focus is dropped so the keyboard stays closed over the results; with no query,
                // the field takes focus so the user can type. Any throwable here falls back to
                // requesting focus, as in the no-query case.
                try {
                    if(!viewModel.query.isNullOrEmpty()){
                        actionView.setQuery(viewModel.query, false)
                        actionView.clearFocus()
                    } else{
                        actionView.requestFocusFromTouch()
                    }
                } catch (e: Throwable){
                    actionView.requestFocusFromTouch()
                }

                actionView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        if (query != null) {
                            Log.i(fragmentName) { "Searching for $query" }
                            // The term is also written under "query" into the arguments, the same
                            // bundle passed to loadArguments, before the view model's query is set
                            // and load() is called; a null query changes nothing.
                            arguments?.putString("query", query)
                            viewModel.query = query
                            viewModel.load()
                        }
                        // Returning false leaves the SearchView free to run its own default submit
                        // handling.
                        return false
                    }

                    override fun onQueryTextChange(newText: String?): Boolean {
                        // Typing only edits the field; a search runs only on submit.
                        return true
                    }
                })
            }

            /**
             * Only the search item is reported as handled; any other item returns false.
             */
            override fun onMenuItemSelected(menuItem: MenuItem)= menuItem.itemId == R.id.search_item
        }
    }

    /** On pause; hides soft keyboard. */
    override fun onPause() {
        super.onPause()
        // Hiding the keyboard here stops it staying on screen after the fragment is left.
        view?.hideSoftKeyboard()
    }

    /** Observes current state of view model. */
    private fun observeState(viewModel: SearchCoursesViewModel) {
        // Only Error states are acted on, by a remote warning carrying the error's reason; loading
        // and success states are ignored here.
        viewModel.state.observe(viewLifecycleOwner){
            when(it){
                is BaseViewModel.State.Error -> Log.remote(this).warn("failed"){ throwable(it.reason) }
                else -> {}
            }
        }
    }

    /** Observes user course selection from recycler. */
    private fun observeCourseSelection(viewModel: SearchCoursesViewModel){
        // This and the other selection observers use viewLifecycleOwner, so they stop receiving
        // updates once the fragment's view is destroyed.
        viewModel.courseSelected.observe(viewLifecycleOwner){
            Log.i(fragmentName) { "Dispatching to course ${it.course}" }
            CourseInformationDispatcher(this).course(it.course).dispatch()
        }
    }

    /** Observes user package selection from recycler. */
    private fun observePackageSelection(viewModel: SearchCoursesViewModel){
        viewModel.packageSelected.observe(viewLifecycleOwner){
            Log.i(fragmentName) { "Dispatching to package ${it.course}" }
            // Packages carry a course field too, but open through the package dispatcher rather
            // than course information.
            CoursePackageDispatcher(this).course(it.course).dispatch()
        }
    }

    /** Observes user tag selection from recycler. */
    private fun observeTagSelection(viewModel: SearchCoursesViewModel){
        viewModel.tagSelected.observe(viewLifecycleOwner){
            Log.i(fragmentName) { "Dispatching to tagged courses for ${it.name}" }
            // The whole selected tag is handed to the dispatcher, not a single field of it.
            TaggedCoursesDispatcher(this).tag(it).dispatch()
        }
    }

    /** Observes user learning path selection from recycler. */
    private fun observeLearningPathSelection(viewModel: SearchCoursesViewModel){
        viewModel.learningPathSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Selected learning path ${it.learningPath}" }
            LearningPathDispatcher(this).learningPath(it.learningPath).dispatch()
        }
    }
}
