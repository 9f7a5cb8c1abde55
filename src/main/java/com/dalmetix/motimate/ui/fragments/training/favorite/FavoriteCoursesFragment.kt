/*
 * Shows favourite training as a root-level tabbed pager whose pages come from the view model's
 * section handlers, and keeps the pager's tab in step with viewModel.selectedSection in both
 * directions. onConfigureViewModel attaches three LiveData observers. Load completion sends
 * analytics with the course and learning-path counts. Course and learning-path selections are
 * handed to dispatchers that navigate away from this screen. onFragmentReady runs once the pager
 * exists: it restores the saved tab first and only then registers the listener that reports tab
 * changes back to the view model.
 */
package com.dalmetix.motimate.ui.fragments.training.favorite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentGenericPagerBinding
import com.dalmetix.motimate.ui.dispatch.training.CourseInformationDispatcher
import com.dalmetix.motimate.ui.dispatch.training.LearningPathDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.view.application.TopNavigationView
import com.dalmetix.motimate.viewmodels.pager.PagerViewModel

class FavoriteCoursesFragment : BaseApplicationFragment<FavoriteCoursesViewModel, FragmentGenericPagerBinding>(BaseFragment.Mode.ROOT) {

    /**
     * Counts are read with safe calls, so until the view model has counts both keys receive null.
     */
    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.domain("Favorite training")
        builder.viewData {
            key("motis_count", viewModel.counts?.courses)
            key("learning_paths_count", viewModel.counts?.learningPaths)
        }
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericPagerBinding {
        return FragmentGenericPagerBinding.inflate(inflater, container, false)
    }

    override fun onCreateViewModel(): FavoriteCoursesViewModel {
        return FavoriteCoursesViewModel(retrofitProvider)
    }

    override fun onConfigureViewModel(viewModel: FavoriteCoursesViewModel) {
        observeLoadCompleted(viewModel)
        observerCourseSelection(viewModel)
        observerLearningPathSelection(viewModel)
    }

    /**
     * Each section handler becomes one page, and the top navigation items are fitted to their
     * content width. When there is nothing to show, the empty view displays favoritesEmptyText
     * with its action hidden.
     */
    override fun onCreatePagerViewModel(view: View, topNavigationView: TopNavigationView?): PagerViewModel {
        return PagerViewModel
            .create()
            .models(viewModel.sectionHandlers)
            .owner(this)
            .rootView(view)
            .refreshOnlyOnce(true)
            .topNavigationView(topNavigationView?.fitItemsToContentWidth())
            .emptyViewBuilder {
                configuration {
                    info()
                        .description(R.string.favoritesEmptyText)
                        .hideAction()
                        .apply()
                }
            }
            .autoHideTopNavigation()
            .get()
    }

    /**
     * super runs first so the base fragment can finish its setup. If a pager exists, the selection
     * stored in the view model is applied before the listener is attached, so restoring the tab
     * cannot reach selectSection through this listener.
     */
    override fun onFragmentReady(configuration: Fragments.Configuration<FavoriteCoursesViewModel>) {
        super.onFragmentReady(configuration)
        configuration.pagerViewModel?.let {
            // A null selectedSection leaves the pager on whatever tab it starts with.
            val initialSelectedIndex = configuration.viewModel.selectedSection.value?.index
            if (initialSelectedIndex != null) {
                it.updateSelection(initialSelectedIndex, false)
            }
            it.setOnItemSelectionListener { index, item ->
                Log.i(fragmentName) { "Changing tab to $index / $item" }
                // Tab changes are written back to the view model, which is what the restore above
                // reads on a later onFragmentReady.
                configuration.viewModel.selectSection(index)
            }
        }
    }

    private fun observeLoadCompleted(viewModel: FavoriteCoursesViewModel) {
        viewModel.loadCompleted.observe(viewLifecycleOwner) {
            Log.remote(this).debug("load completed")
            // Counts come from the fragment's viewModel property, not the observer's argument.
            // Missing counts are reported as 0; for example, null counts give motisCount = 0 and
            // pathsCount = 0.
            Analytics.favoritesOpened(
                motisCount = this@FavoriteCoursesFragment.viewModel.counts?.courses ?: 0,
                pathsCount = this@FavoriteCoursesFragment.viewModel.counts?.learningPaths ?: 0
            )
        }
    }

    private fun observerCourseSelection(viewModel: FavoriteCoursesViewModel) {
        viewModel.courseSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Selected course ${it.course}" }
            // Every course emission builds a new dispatcher bound to this fragment and dispatches
            // at once.
            CourseInformationDispatcher(fragment = this@FavoriteCoursesFragment)
                .course(it.course)
                .dispatch()
        }
    }

    private fun observerLearningPathSelection(viewModel: FavoriteCoursesViewModel) {
        viewModel.learningPathSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Selected learning path ${it.learningPath}" }
            // Learning paths follow the same pattern as courses, through their own dispatcher.
            LearningPathDispatcher(fragment = this@FavoriteCoursesFragment)
                .learningPath(it.learningPath)
                .dispatch()
        }
    }

}
