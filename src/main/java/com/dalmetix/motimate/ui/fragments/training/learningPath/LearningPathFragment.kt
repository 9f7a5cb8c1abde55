/*
 * Runs the learning path screen: it builds a LearningPathViewModel, registers LiveData observers
 * that turn its state into title changes, options menu updates, analytics events, navigation
 * through dispatchers and error messages, and then asks the view model to load the fragment
 * arguments. The view model receives setupComposeView so that Compose rows in its list are
 * rendered here, plus a lambda that yields the recycler view model later. The shopping cart has to
 * be handed over through consumeAssignmentsShoppingCart before the view model is created. The menu
 * built by the MenuProvider is kept in optionsMenu, and updateOptionsMenu refreshes it whenever
 * the menu, network status, share URL or learning path changes.
 */
package com.dalmetix.motimate.ui.fragments.training.learningPath

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.core.view.MenuProvider

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCart
import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCartConsumer
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.extensions.removeVerticalPadding
import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.ui.dispatch.generic.UriDispatcher
import com.dalmetix.motimate.ui.dispatch.training.CourseInformationDispatcher
import com.dalmetix.motimate.ui.dispatch.training.CoursePackageDispatcher
import com.dalmetix.motimate.ui.dispatch.training.SpacemanDispatcher
import com.dalmetix.motimate.ui.dispatch.training.TaggedCoursesDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.training.assignments.view.GroupAssignmentItem
import com.dalmetix.motimate.ui.fragments.training.assignments.view.GroupAssignmentTitle
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.resource.Resource
import com.dalmetix.motimate.utils.safeLet
import com.dalmetix.motimate.view.compose.TabBar
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

class LearningPathFragment :
    BaseApplicationFragment<LearningPathViewModel, FragmentGenericRecyclerBinding>(),
    AssignmentsShoppingCartConsumer {

    /**
     * Set only through consumeAssignmentsShoppingCart; onCreateViewModel reads it, so creating the
     * view model first throws UninitializedPropertyAccessException.
     */
    private lateinit var assignmentsShoppingCart: AssignmentsShoppingCart
    /**
     * Stays null until onCreateMenu runs; until then updateOptionsMenu has nothing to change.
     */
    private var optionsMenu: Menu? = null

    override fun consumeAssignmentsShoppingCart(assignmentsShoppingCart: AssignmentsShoppingCart) {
        this.assignmentsShoppingCart = assignmentsShoppingCart
    }

    /**
     * Builds the context attached to remote logs from whatever has loaded so far; before loading,
     * the id and favorite keys are null and both counts fall back to 0.
     */
    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.domain("Learning path ${viewModel.learningPathSlug}")
        builder.viewData {
                key("id", viewModel.learningPath.value?.id)
                key("slug", viewModel.learningPathSlug)
                key("favorite", viewModel.learningPath.value?.favorite)
                key("assignments_count", viewModel.assignments?.assignments?.size ?: 0)
                key("sections_count", viewModel.learningPath.value?.sections?.size ?: 0)
                list("sections", viewModel.learningPath.value?.sections) {
                    key("id", it.id)
                    key("slug", it.slug)
                    key("training_count", it.items?.size)
                }
                // The selected_section entry appears only while the view model has a selected
                // section; otherwise the key is left out entirely.
                viewModel.selectedSection
                    ?.let {
                        key("selected_section") {
                            key("id", it.id)
                            key("slug", it.slug)
                            key("training_count", it.items?.size)
                        }
                    }
            }
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentGenericRecyclerBinding.inflate(inflater, container, false)

    /**
     * The cart and the setupComposeView reference are passed at construction, so the cart must
     * already be consumed at this point.
     */
    override fun onCreateViewModel(): LearningPathViewModel {
        return LearningPathViewModel(
            retrofitProvider,
            accountService,
            assignmentsShoppingCart,
            ::setupComposeView
        ) { recyclerViewModel } // read when the list is built, once the recycler view model exists
    }

    /**
     * All observers are bound to viewLifecycleOwner and registered before loadArguments is called;
     * reordering should keep loadArguments last.
     */
    override fun onConfigureViewModel(viewModel: LearningPathViewModel) {
        observePathOpenedAnalyticsEvent(viewModel)
        observeSectionOpenedAnalyticsEvent(viewModel)
        observeTitle(viewModel)
        observeShareUrl(viewModel)
        observeLearningPath(viewModel)
        observeLearningPathCompletion(viewModel)
        observeSectionSelection(viewModel)
        observePackageSelection(viewModel)
        observeCourseSelection(viewModel)
        observerTagSelection(viewModel)
        observeLoadCompleted(viewModel)
        observeUploadState(viewModel)

        viewModel.loadArguments(arguments)
    }

    /**
     * An empty list shows the noCourses text, and the list's vertical padding is removed.
     */
    override fun onCreateRecyclerViewModel(view: View) =
        RecyclerViewModel.create()
            .owner(this)
            .rootView(view)
            .emptyViewBuilder { description(R.string.noCourses) }
            .customizeRecyclerView { removeVerticalPadding() }
            .enableFullReload()
            .updateModelsForAnimations()
            .get()

    /**
     * The menu is stored on creation so that later state changes can update it without the menu
     * being rebuilt.
     */
    override fun onCreateOptionsMenuProvider() =
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.menu_learning_path, menu)
                    optionsMenu = menu
                    updateOptionsMenu()
                }

                override fun onPrepareMenu(menu: Menu) {
                    super.onPrepareMenu(menu)
                    updateOptionsMenu()
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
                    when (menuItem.itemId) {
                        // The share sheet opens only when both a context and a share URL exist,
                        // yet the item is reported as handled in every case.
                        R.id.share_item -> {
                            Log.i(fragmentName) { "Sharing learning path link for ${learningPath()}" }
                            safeLet(context, shareUrl()) { context, url ->
                                UriDispatcher(context).url(url).asShareSheet().dispatch()
                            }
                            true
                        }
                        // The favorite result comes back through uploadState, which
                        // observeUploadState reports.
                        R.id.toggle_favorite_item -> {
                            viewModel.toggleLearningPathFavorite()
                            true
                        }
                        else -> false
                    }
            }

    override fun onFragmentReady(configuration: Fragments.Configuration<LearningPathViewModel>) {
        super.onFragmentReady(configuration)
        updateOptionsMenu()
    }

    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        super.onNetworkStatusChanged(status)
        updateOptionsMenu()
    }

    /**
     * It returns early before the view model exists, because shareUrl and learningPath both read
     * it and onCreateMenu can run first. Each item is matched by id, and any other item is left
     * unchanged.
     */
    private fun updateOptionsMenu() {
        if (!isViewModelInitialized) return

        Log.v(fragmentName) { "Updating options menu" }
        optionsMenu?.run {
            for (i in 0 until size()) {
                getItem(i).run {
                    when (itemId) {
                        R.id.share_item -> {
                            // For example, the share item stays hidden while shareUrl is still
                            // null, such as before loading finishes.
                            isVisible = shareUrl() != null
                        }
                        R.id.toggle_favorite_item -> {
                            // Offline, the favorite item is disabled and its icon is drawn in the
                            // disabled state; when the network returns, onNetworkStatusChanged
                            // calls this method again.
                            isEnabled = NetworkStatusObserver.lastNetworkStatus.isOnline
                            icon = Resource.favoriteIconDrawable(learningPath().isFavorite(), isEnabled, context)
                        }
                    }
                }
            }
        }
    }
    /**
     * A missing path or a null favorite flag counts as not favorite.
     */
    private fun LearningPath?.isFavorite() = this?.favorite == true
    /**
     * Called by the view model for each Compose row, with the payload type choosing the renderer;
     * a payload of any other type leaves the ComposeView without content.
     */
    internal fun setupComposeView(composeView: ComposeView, payload: Any) {
        when (payload) {
            is LearningPathViewModel.Payload.TabBarItem -> setupTabBar(composeView)
            is LearningPathViewModel.Payload.TitleItem -> setupAssignmentTitle(composeView, payload)
            is LearningPathViewModel.Payload.AssignmentItem -> setupAssignmentItem(composeView, payload)
        }
    }

    /**
     * The tab bar is visible only when the selected account's permissions have
     * groupAdminAssignments set; with no account or no permissions it is GONE. Tab labels follow
     * the order of AssignmentsTabs.values(), so the selected index is the tab's ordinal and the
     * chosen index is turned back into a tab through AssignmentsTabs.from. For example, choosing
     * index 1 selects the tab whose ordinal is 1. Only choosing ASSIGNMENTS writes a remote log
     * entry.
     */
    private fun setupTabBar(composeView: ComposeView) {
        accountService.selectedAccount?.permissions
            ?.takeIf { it.groupAdminAssignments }
            ?.let { composeView.visibility = View.VISIBLE }
            ?: run { composeView.visibility = View.GONE }
        composeView.setContent {
            TabBar(
                LearningPathViewModel.AssignmentsTabs.values().map { stringResource(id = it.id) },
                modifier = Modifier.padding(
                    top = dimensionResource(id = R.dimen.default_horizontal_margin),
                    bottom = dimensionResource(id = R.dimen.list_item_padding_medium_large)
                ),
                viewModel.selectedTab.value.ordinal,
                onSelect = {
                    val tab = LearningPathViewModel.AssignmentsTabs.from(it)
                    if (tab == LearningPathViewModel.AssignmentsTabs.ASSIGNMENTS) Log.remote(this).info("assignments tab opened")
                    viewModel.selectTab(tab)
                }
            )
        }
    }

    private fun setupAssignmentTitle(composeView: ComposeView, payload: LearningPathViewModel.Payload.TitleItem) {
        composeView.setContent {
            GroupAssignmentTitle(title = payload.title)
        }
    }

    private fun setupAssignmentItem(composeView: ComposeView, payload: LearningPathViewModel.Payload.AssignmentItem) {
        composeView.setContent {
            GroupAssignmentItem(data = payload.data)
        }
    }

         /**
          * This is null until the view model has loaded a path.
          */
         internal fun learningPath(): LearningPath? = viewModel.learningPath.value
    private fun shareUrl() = viewModel.shareUrl.value

    /**
     * A null event is ignored, so only a non-null path is sent to analytics.
     */
    private fun observePathOpenedAnalyticsEvent(viewModel: LearningPathViewModel) {
        viewModel.pathOpenedAnalyticsEvent.observe(viewLifecycleOwner) { learningPath ->
            learningPath?.let { Analytics.learningPathOpened(it) }
        }
    }

    private fun observeSectionOpenedAnalyticsEvent(viewModel: LearningPathViewModel) {
        viewModel.sectionOpenedAnalyticsEvent.observe(viewLifecycleOwner) { pathSection ->
            pathSection?.let { Analytics.learningPathSectionOpened(it.learningPath, it.section) }
        }
    }

    private fun observeTitle(viewModel: LearningPathViewModel) {
        viewModel.title.observe(viewLifecycleOwner) { title ->
            Log.d(fragmentName) { "Title changed to $title" }
            // A title is resolved only while the fragment has a context, and a null title becomes
            // an empty string.
            context?.let { updateTitle(title?.toString(it) ?: "") }
        }
    }

    /**
     * The share URL decides whether the share item is visible, so every change refreshes the menu.
     */
    private fun observeShareUrl(viewModel: LearningPathViewModel) {
        viewModel.shareUrl.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Share URL changed to $it" }
            updateOptionsMenu()
        }
    }

    /**
     * The favorite icon depends on the loaded path, so every change refreshes the menu.
     */
    private fun observeLearningPath(viewModel: LearningPathViewModel) {
        viewModel.learningPath.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Learning path changed to $it" }
            updateOptionsMenu()
        }
    }

    private fun observeLearningPathCompletion(viewModel: LearningPathViewModel) {
        viewModel.learningPathCompleted.observe(viewLifecycleOwner) { learningPath ->
            Log.d(fragmentName) { "Learning path $learningPath completed, showing animation" }
            // Each completion value opens the spaceman animation for that path.
            SpacemanDispatcher(this).learningPath(learningPath).dispatch()
        }
    }

    /**
     * Only logged remotely; navigating to the section is left to the view model's list.
     */
    private fun observeSectionSelection(viewModel: LearningPathViewModel) {
        viewModel.sectionSelected.observe(viewLifecycleOwner) { section ->
            Log.remote(this).info("section ${section.slug} selected")
        }
    }

    private fun observePackageSelection(viewModel: LearningPathViewModel) {
        viewModel.packageSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to package ${it.course}" }
            // Packages are opened with forceLockCourses taken from isLocked, whereas single
            // courses below use isShownLocked.
            CoursePackageDispatcher(this)
                .course(it.course)
                .forceLockCourses(it.course.isLocked)
                .dispatch()
        }
    }

    private fun observeCourseSelection(viewModel: LearningPathViewModel) {
        viewModel.courseSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to course ${it.course}" }
            CourseInformationDispatcher(this)
                .course(it.course)
                .locked(it.course.isShownLocked)
                .dispatch()
        }
    }

    /**
     * Opens the course list for the chosen tag.
     */
    private fun observerTagSelection(viewModel: LearningPathViewModel) {
        viewModel.tagSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to tag $it" }
            TaggedCoursesDispatcher(this)
                .tag(it)
                .dispatch()
        }
    }

    private fun observeLoadCompleted(viewModel: LearningPathViewModel) {
        viewModel.loadCompleted.observe(viewLifecycleOwner) {
            Log.remote(this).debug("load completed")
        }
    }

    /**
     * States are reported only while a context exists. Completed and Error both log remotely, and
     * Error also shows a message built from its reason; any other state only gets the debug log
     * line.
     */
    private fun observeUploadState(viewModel: LearningPathViewModel) {
        viewModel.uploadState.observe(viewLifecycleOwner) { state ->
            Log.d(fragmentName) { "Upload state changed to $state" }

            context?.let { context ->
                when (state) {
                    is BaseViewModel.UploadState.Completed ->
                        Log.remote(this).debug("favorite submitted")
                    is BaseViewModel.UploadState.Error ->
                        Log.remote(this).warn("favorite failed") { throwable(state.reason) }.also {
                            // The message is built from the context and the error reason, so the
                            // user sees why the favorite change failed.
                            Message
                                .from(context, state.reason)
                                .present()
                        }
                    else -> {}
                }
            }
        }
    }
}
