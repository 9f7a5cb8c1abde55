/*
 * Shows the user's training sections as pages in a pager, backed by a TrainingViewModel built from
 * retrofitProvider. onConfigureViewModel attaches observers that turn view-model events into
 * dispatcher calls, then seeds the first section from mainNavigation.currentSection. The pager is
 * built from the same sectionHandlers list, so a pager position is also a section index. Selection
 * runs both ways: tab changes call selectSection, and selectedSection changes move the pager only
 * when the identifier sets isPagerUpdateNeeded.
 */
package com.dalmetix.motimate.ui.fragments.training.training

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.databinding.FragmentGenericPagerBinding
import com.dalmetix.motimate.extensions.items
import com.dalmetix.motimate.ui.activities.main.helpers.NavigationProvider
import com.dalmetix.motimate.ui.dispatch.training.CourseInformationDispatcher
import com.dalmetix.motimate.ui.dispatch.training.CoursePackageDispatcher
import com.dalmetix.motimate.ui.dispatch.training.LearningPathDispatcher
import com.dalmetix.motimate.ui.dispatch.training.RocketDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.view.application.TopNavigationView
import com.dalmetix.motimate.viewmodels.pager.PagerViewModel

class TrainingFragment : BaseApplicationFragment<TrainingViewModel, FragmentGenericPagerBinding>(BaseFragment.Mode.ROOT) {
  /**
   * The remote log payload has one "playlists" entry per section handler, each with its id,
   * identifier and item count, read from viewModel.sectionHandlers.
   */
  override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
    builder.apply {
      domain("My training")

      data {
        viewData {
          list("playlists", viewModel.sectionHandlers) { sectionHandler ->
            key("id", sectionHandler.section.id)
            key("identifier", sectionHandler.section.identifier)
            key("items_count", sectionHandler.section.itemsCount)
          }
        }
      }
    }
  }

  override fun onBindView(inflater: LayoutInflater, container: ViewGroup?) = FragmentGenericPagerBinding.inflate(inflater, container, false)

  // #############################################################################################
  // region Lifecycle management

  override fun onCreateViewModel() = TrainingViewModel(retrofitProvider)

  /**
   * The observers use viewLifecycleOwner, so they stop when the fragment's view is destroyed.
   */
  override fun onConfigureViewModel(viewModel: TrainingViewModel) {
    observeDispatchToRocketAnimation(viewModel)
    observeSelectedSection(viewModel)
    observeLoadCompleted(viewModel)
    observeCoursesInfo(viewModel)
    observeCourseSelection(viewModel)
    observePackageSelection(viewModel)
    observeLearningPathSelection(viewModel)

    viewModel.prepareInitialSectionIdentifier(mainNavigation.currentSection)
  }

  /**
   * Pages come from viewModel.sectionHandlers in list order, so the page change listener can look
   * up the opened section by position to report it to Analytics. An empty page uses the
   * discover-more empty view.
   */
  override fun onCreatePagerViewModel(view: View, topNavigationView: TopNavigationView?) = PagerViewModel.create()
      .models(viewModel.sectionHandlers)
      .owner(this).rootView(view).refreshOnlyOnce(true)
      .topNavigationView(topNavigationView?.fitItemsToContentWidth())
      .emptyViewBuilder { asDiscoverMore() }
      .pageChangeListener { position, _ -> Analytics.playlistOpened(viewModel.sectionHandlers[position].section) }
      .get()

  /**
   * Every inflated item's visibility is set by NavigationProvider, using the selected account's
   * server features (null when no account is selected) and mobileFeatures.
   */
  override fun onCreateOptionsMenuProvider() = object : MenuProvider {
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
      menuInflater.inflate(R.menu.menu_training, menu)
      menu.updateWithDefaultDecorator()

      // Hide certain navigation items when they are not supported by the current account
      val selectedAccount = accountService.selectedAccount
      val navigationProvider = NavigationProvider(selectedAccount?.serverFeatures, mobileFeatures)
      for (item in menu.items()) {
        // Items other than discover and leaderboard have a null navigationIdentifier, and
        // NavigationProvider gets that null as it is.
        item.isVisible = navigationProvider.showInTrainingTopNavigation(item.navigationIdentifier)
      }
    }

    // Returning false leaves every item selection unhandled here, so other menu handlers can act
    // on it.
    override fun onMenuItemSelected(menuItem: MenuItem) = false
  }

  /**
   * Does nothing past the super call when the configuration has no pagerViewModel.
   */
  override fun onFragmentReady(configuration: Fragments.Configuration<TrainingViewModel>) {
    super.onFragmentReady(configuration)
    configuration.pagerViewModel?.apply {
      val selectedSectionIdentifier = configuration.viewModel.selectedSection.value
      if (selectedSectionIdentifier != null) {
        // This restore runs before the listener below is set, so it cannot reach selectSection
        // through that listener.
        updateSelection(selectedSectionIdentifier.index, false)
      }
      setOnItemSelectionListener { position, item ->
        Log.i(fragmentName) { "Changing to tab $position / ${item.title}" }
        // The tab position is passed straight on as the section index, because pages follow the
        // order of sectionHandlers.
        configuration.viewModel.selectSection(position)
      }
    }
  }

  // endregion
  // #############################################################################################

  // #############################################################################################
  // region Observers

  private fun observeDispatchToRocketAnimation(viewModel: TrainingViewModel) {
    viewModel.dispatchToRocketAnimation.observe(viewLifecycleOwner) { section ->
      Log.d(fragmentName) { "Dispatching to rocket animation for $section" }
      // Every emission opens the rocket animation for the emitted section.
      RocketDispatcher(this).section(section).dispatch()
    }
  }

  private fun observeSelectedSection(viewModel: TrainingViewModel) {
    // A null identifier is only logged; both steps below skip it.
    viewModel.selectedSection.observe(viewLifecycleOwner) { sectionIdentifier ->
      Log.d(fragmentName) { "Selected section changed to $sectionIdentifier" }

      // Evaluate the status of the section
      if (sectionIdentifier != null) {
        // Completion is checked on every non-null selection, including one that comes from the
        // user's own tab change.
        this.viewModel.checkSectionCompletion(sectionIdentifier.index)
      }

      // Change the pager when the identifier asks for a pager update
      if (sectionIdentifier != null && sectionIdentifier.isPagerUpdateNeeded) {
        // Identifiers without isPagerUpdateNeeded leave the pager on its current page.
        pagerViewModel?.updateSelection(sectionIdentifier.index, false)
      }
    }
  }

  private fun observeLoadCompleted(viewModel: TrainingViewModel) {
    viewModel.loadCompleted.observe(viewLifecycleOwner) {
      // Only marks each loadCompleted emission in the remote log; the emitted value is not used.
      Log.remote(this).debug("load completed")
    }
  }

  private fun observeCoursesInfo(viewModel: TrainingViewModel) {
    viewModel.coursesInfo.observe(viewLifecycleOwner) { info ->
      Log.d(fragmentName) { "Courses info: ${info?.sections?.map { "${it.name} ${it.completedCount}/${it.itemsCount}" }}" }
      // When the courses info changes, the current selection is applied to the pager again, so it
      // stays on the selected section. The info itself is only logged.
      val selectedSectionIdentifier = this.viewModel.selectedSection.value
      if (selectedSectionIdentifier != null) {
        pagerViewModel?.updateSelection(selectedSectionIdentifier.index, false)
      }
    }
  }

  private fun observeCourseSelection(viewModel: TrainingViewModel) {
    viewModel.courseSelected.observe(viewLifecycleOwner) { event ->
      Log.i(fragmentName) { "Dispatching to course ${event.course}" }
      // Each course selection event opens the course information screen for event.course.
      CourseInformationDispatcher(this).course(event.course).dispatch()
    }
  }

  private fun observePackageSelection(viewModel: TrainingViewModel) {
    viewModel.packageSelected.observe(viewLifecycleOwner) { event ->
      Log.i(fragmentName) { "Dispatching to package ${event.course}" }
      // Package events also carry their target in event.course, which is handed to the package
      // dispatcher.
      CoursePackageDispatcher(this).course(event.course).dispatch()
    }
  }

  private fun observeLearningPathSelection(viewModel: TrainingViewModel) {
    viewModel.learningPathSelected.observe(viewLifecycleOwner) { event ->
      Log.i(fragmentName) { "Dispatching to learning path ${event.learningPath}" }
      // Each learning path event is dispatched with its learningPath.
      LearningPathDispatcher(this).learningPath(event.learningPath).dispatch()
    }
  }

  // endregion
  // #############################################################################################

  // #############################################################################################
  // region Helpers

  private val MenuItem.navigationIdentifier: MainNavigation.Identifier?
    get() = when (itemId) {
      // Only these two menu ids map to a navigation identifier; every other id gives null.
      R.id.show_discover_item -> MainNavigation.Identifier.DISCOVER
      R.id.show_leaderboard_item -> MainNavigation.Identifier.LEADERBOARD
      else -> null
    }

  // endregion
  // #############################################################################################
}
