/*
 * Runs the Discover screen: it builds a DiscoverViewModel from retrofitProvider and accountService
 * and shows its items in the generic recycler layout. onConfigureViewModel turns each of the view
 * model's LiveData streams into logging, analytics, divider setup or a dispatcher call that
 * navigates to another screen. All observers are tied to viewLifecycleOwner, so they stop when the
 * view is destroyed. One lazily built divider decoration is shared by two observers: one attaches
 * it to the RecyclerView and the other sets the ranges it draws in.
 */
package com.dalmetix.motimate.ui.fragments.training.discover

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.view.MenuProvider

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.ui.activities.main.helpers.NavigationProvider
import com.dalmetix.motimate.ui.dispatch.training.CourseCategoryDispatcher
import com.dalmetix.motimate.ui.dispatch.training.CourseInformationDispatcher
import com.dalmetix.motimate.ui.dispatch.training.CoursePackageDispatcher
import com.dalmetix.motimate.ui.dispatch.training.EditorPreviewsDispatcher
import com.dalmetix.motimate.ui.dispatch.training.FavoriteCoursesDispatcher
import com.dalmetix.motimate.ui.dispatch.training.LearningPathDispatcher
import com.dalmetix.motimate.ui.dispatch.training.SearchCoursesDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.view.helpers.InsetDividerItemDecoration
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

/**
 * Discover screen that lists editor previews, categories, packages, courses and learning paths
 * and dispatches to the selected item.
 * */
open class DiscoverFragment(mode: BaseFragment.Mode = BaseFragment.Mode.STANDALONE) : BaseApplicationFragment<DiscoverViewModel, FragmentGenericRecyclerBinding>(mode) {
    /**
     * Lazy because requireContext() throws before the fragment is attached; the delegate keeps a
     * single instance, so the attaching observer and the ranges observer work on the same
     * decoration.
     */
    private val dividerItemDecorator by lazy {
        InsetDividerItemDecoration.Builder(requireContext()).get()
    }

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.domain("Discover")
        // The counts come through safe calls on discoverInfo, so each key holds null until the
        // view model has loaded that info.
        builder.viewData {
            key("editor_courses_count", viewModel.discoverInfo?.editorCoursesCount)
            key("categories_count", viewModel.discoverInfo?.categoriesCount)
            key("training_count", viewModel.discoverInfo?.trainingCount)
        }
    }

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        settings.applyLightBackgroundColor()
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericRecyclerBinding {
        // attachToParent is false because the fragment framework adds the returned root itself;
        // also runs fixLayoutRedraw after inflation and still returns the binding.
        return FragmentGenericRecyclerBinding.inflate(inflater, container, false).also { fixLayoutRedraw() }
    }

    override fun onCreateViewModel() = DiscoverViewModel(retrofitProvider, accountService)

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel? {
        // The recycler view model is owned by this fragment and bound to the inflated root; the
        // delimiter observers later reach its recyclerView through recyclerViewModel, which may be
        // null.
        return RecyclerViewModel.create().owner(this).rootView(view).get()
    }

    override fun onCreateOptionsMenuProvider() = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            // serverFeatures is null when no account is selected, and that null is passed on to
            // NavigationProvider.
            val serverFeatures = accountService.selectedAccount?.serverFeatures
            // The favorites menu is inflated only when Discover is not shown in the training top
            // navigation; otherwise the menu stays empty.
            if (!NavigationProvider(serverFeatures, null).showInTrainingTopNavigation(MainNavigation.Identifier.DISCOVER)) {
                menuInflater.inflate(R.menu.menu_categories, menu)
                menu.updateWithDefaultDecorator()
            }
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            // Returns true only for the favorites item, which marks it as handled; false leaves
            // any other item for other handlers.
            return when (menuItem.itemId) {
                R.id.show_favorites_item -> {
                    Log.i(fragmentName) { "Dispatching to favorite courses" }
                    FavoriteCoursesDispatcher(this@DiscoverFragment).dispatch()
                    true
                }
                else -> false
            }
        }
    }

    override fun onConfigureViewModel(viewModel: DiscoverViewModel) {
        // Every observer is registered against viewLifecycleOwner, so this must run once a view
        // exists.
        observeLoadCompleted(viewModel)
        observeUsingDelimiters(viewModel)
        observeDelimiterRanges(viewModel)
        observeSearchQuery(viewModel)
        observeEditorCourseSelection(viewModel)
        observeCategorySelection(viewModel)
        observePackageSelection(viewModel)
        observeCourseSelection(viewModel)
        observeLearningPathSelection(viewModel)
    }

    private fun observeLoadCompleted(viewModel: DiscoverViewModel) {
        viewModel.loadCompleted.observe(viewLifecycleOwner) {
            Log.remote(this).debug("load completed")
            // Reports a category count of 0 when discoverInfo is still null.
            Analytics.discoverOpened(viewModel.discoverInfo?.categoriesCount ?: 0)
        }
    }

    private fun observeUsingDelimiters(viewModel: DiscoverViewModel) {
        viewModel.isUsingDelimiters.observe(viewLifecycleOwner) { shouldAddDecorator ->
            Log.d(fragmentName) { "Is using delimiters = $shouldAddDecorator" }
            // The decoration is added only on a true value; a false value leaves any decoration
            // that is already attached in place.
            if (shouldAddDecorator) {
                recyclerViewModel?.recyclerView?.addItemDecoration(dividerItemDecorator)
            }
        }
    }

    private fun observeDelimiterRanges(viewModel: DiscoverViewModel) {
        viewModel.delimiterRanges.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Delimiter ranges = $it" }
            // If this emission comes first, it also creates the lazy decoration, so the ranges are
            // already set when the decoration is attached.
            dividerItemDecorator.validRanges = it
        }
    }

    private fun observeSearchQuery(viewModel: DiscoverViewModel) {
        viewModel.searchQueryEntered.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Search query `$it` entered" }
            // The entered query is handed on unchanged to the search dispatcher.
            SearchCoursesDispatcher(this).query(it).dispatch()
        }
    }

    private fun observeEditorCourseSelection(viewModel: DiscoverViewModel) {
        viewModel.editorPreviewSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to editor previews" }
            EditorPreviewsDispatcher(this).dispatch()
        }
    }

    private fun observeCategorySelection(viewModel: DiscoverViewModel) {
        viewModel.categorySelected.observe(viewLifecycleOwner) { item ->
            Log.i(fragmentName) { "Dispatching to category ${item.category}" }
            // Each selection event carries the clicked item, and only its category, course or
            // learning path field is passed to the matching dispatcher.
            CourseCategoryDispatcher(this).category(item.category).dispatch()
        }
    }

    private fun observePackageSelection(viewModel: DiscoverViewModel) {
        viewModel.packageSelected.observe(viewLifecycleOwner) { item ->
            Log.i(fragmentName) { "Dispatching to package ${item.course}" }
            CoursePackageDispatcher(this).course(item.course).dispatch()
        }
    }

    private fun observeCourseSelection(viewModel: DiscoverViewModel) {
        viewModel.courseSelected.observe(viewLifecycleOwner) { item ->
            Log.i(fragmentName) { "Dispatching to course ${item.course}" }
            CourseInformationDispatcher(this).course(item.course).dispatch()
        }
    }

    private fun observeLearningPathSelection(viewModel: DiscoverViewModel) {
        viewModel.learningPathSelected.observe(viewLifecycleOwner) { item ->
            Log.i(fragmentName) { "Selected learning path ${item.learningPath}" }
            // Like the other dispatchers, it is built with this fragment as its host before
            // dispatch() runs.
            LearningPathDispatcher(this).learningPath(item.learningPath).dispatch()
        }
    }
}
