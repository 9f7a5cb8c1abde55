/*
 * Hosts the Pulse screen, a pager with one page per wall group handler supplied by PulseViewModel.
 * Navigation, option-picker and upload events arrive from the view model as LiveData and are
 * routed to dispatchers, dialogs and remote logs, all tied to the view lifecycle. An
 * activity-scoped settings view model signals favorite-group changes, which make the pager's next
 * update a reset. The menu captured when it is built lets later network status changes enable or
 * disable the create-post item, and the upload progress dialog handler lives only as long as the
 * view.
 */
package com.dalmetix.motimate.ui.fragments.pulse

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.lifecycle.ViewModelProvider
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentGenericPagerBinding
import com.dalmetix.motimate.extensions.isIndexValid
import com.dalmetix.motimate.model.common.TextBlocks
import com.dalmetix.motimate.ui.dispatch.generic.UserProfileDispatcher
import com.dalmetix.motimate.ui.dispatch.pulse.PulseSettingsDispatcher
import com.dalmetix.motimate.ui.dispatch.pulse.WallGroupDispatcher
import com.dalmetix.motimate.ui.dispatch.pulse.WallPostDetailsDispatcher
import com.dalmetix.motimate.ui.dispatch.pulse.WallPostLikesDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.pulse.wall.helpers.PostUpdateInfo
import com.dalmetix.motimate.ui.fragments.pulse.wall.helpers.WallOptionsPicker
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel
import com.dalmetix.motimate.ui.fragments.utils.ProgressDialog
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.components.lazyMutable
import com.dalmetix.motimate.view.application.TopNavigationView
import com.dalmetix.motimate.viewmodels.pager.PagerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory

/**
 * Acts as the PulseDataProvider by answering selectedGroup from whichever page handler the pager
 * currently has selected.
 */
class PulseFragment : BaseApplicationFragment<PulseViewModel, FragmentGenericPagerBinding>(BaseFragment.Mode.ROOT), PulseDataProvider {

    /**
     * Helpers on Any? for the loosely typed extras carried by upload states, so logging works
     * whatever the extras hold.
     */
    companion object {

        /**
         * A safe cast, so any extras that are not PostUpdateInfo, including null, give null rather
         * than throwing.
         */
        private fun Any?.toUpdateInfo(): PostUpdateInfo? = this as? PostUpdateInfo

        // Falls back to the object's text when it carries no post update info
        private fun Any?.logMessage(message: String) = toUpdateInfo()?.logMessage(message) ?: this?.toString() ?: message
    }

    // Properties

    private var settingsSharedViewModel: PulseSettingsDispatcher.SharedViewModel? = null
    /**
     * Null until onCreateMenu runs, so network changes that arrive earlier simply skip the create
     * item.
     */
    private var optionsMenu: Menu? = null
    /**
     * Built on first read from the child fragment manager and the current view, and set to null in
     * onDestroyView, so upload events after that reach no dialog.
     */
    private var uploadDialogHandler: ProgressDialog.IndeterminateHandler? by lazyMutable { ProgressDialog.IndeterminateHandler(childFragmentManager, view) }

    // Remote

    override fun selectedGroup(): PulseViewModel.PageHandler? = pagerViewModel?.selectedItem<PulseViewModel.PageHandler>()

    /**
     * Adds one entry per page handler, with its group id and name, to the view data of remote log
     * reports.
     */
    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {

        super.remoteLogSetup(builder)

        builder.viewData {
            list("groups", viewModel.pageHandlers) {
                key("id", it.groupId)
                key("name", it.groupName)
            }
        }
    }

    // Lifecycle

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericPagerBinding =
        FragmentGenericPagerBinding.inflate(inflater, container, false)

    override fun onCreateSharedViewModels() {

        super.onCreateSharedViewModels()

        // Create view models handled by the activity
        val activity = this.activity ?: throw IllegalStateException("Fragment is detached")
        // Scoped to the activity, so every fragment asking this provider for the class gets the
        // same instance, and the factory runs only when none exists yet.
        val model = ViewModelProvider(activity, BaseViewModelFactory { PulseSettingsDispatcher.SharedViewModel() })
            .get(PulseSettingsDispatcher.SharedViewModel::class.java)

        // Observe favorite groups change to reset current data
        model.observeFavoriteGroupsChange()

        // Assigned only after the observer is attached, so the field is set only once observation
        // is in place.
        settingsSharedViewModel = model
    }

    override fun onCreateViewModel(): PulseViewModel =
        PulseViewModel(retrofitProvider, accountService)

    /**
     * Every observer below uses viewLifecycleOwner, which throws while the fragment has no view,
     * so this must run while a view exists.
     */
    override fun onConfigureViewModel(viewModel: PulseViewModel) {

        // Observe load completed
        viewModel.observeLoadCompleted()

        // Observe upload state
        viewModel.observeUploadState()

        // Observe wall post selection
        viewModel.observeWallPostSelection()

        // Observe options selection
        viewModel.observePostOptionsSelection()

        // Observe likes list selection
        viewModel.observeLikesListSelection()

        // Observe create comment selection
        viewModel.observeCreateCommentSelection()

        // Observe user profile selection
        viewModel.observeUserProfileSelection()

        // Observe group selection
        viewModel.observeGroupSelection()
    }

    /**
     * The top navigation is sized to its items' content, and the empty view shows the
     * no-wall-posts text when there are no pages.
     */
    override fun onCreatePagerViewModel(view: View, pagerView: TopNavigationView?): PagerViewModel =
        PagerViewModel.create().models(viewModel.pageHandlers)
            .owner(this).rootView(view).topNavigationView(pagerView?.fitItemsToContentWidth())
            .emptyViewBuilder { description(R.string.noWallPosts) }
            .pageChangeListener { position, _ ->

                // Notify the page handler that a feed was viewed
                val pageHandlers = viewModel.pageHandlers
                // A null list or a position outside it skips the analytics event, but the position
                // is still stored below so selection restore keeps working.
                if (pageHandlers != null && pageHandlers.isIndexValid(position)) {
                    pageHandlers[position].sendFeedOpenedAnalyticsEvent()
                }

                // Update view model
                viewModel.selectedGroupIndex.value = position
            }
            .get()

    override fun onCreateOptionsMenuProvider(): MenuProvider? = object : MenuProvider {

        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {

            // Inflate menu and apply the default decorator
            menuInflater.inflate(R.menu.menu_pulse, menu)
            // Applies the shared menu styling before the reference is kept, so later updates start
            // from a decorated menu.
            menu.updateWithDefaultDecorator()

            // Save the menu options for later usage
            optionsMenu = menu
        }

        // Runs each time the menu is prepared, so the create item's enabled state is refreshed
        // even without a network change event.
        override fun onPrepareMenu(menu: Menu) {

            super.onPrepareMenu(menu)

            // Disable the create item when the device is offline
            menu.findItem(R.id.create_wall_post_item)?.updateEnabledWithDefaultDecorator()
        }

        // Not in use
        @Suppress("EmptyMethod")
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false
    }

    /**
     * Restores the page selected before, such as after the view is recreated; when no index was
     * ever stored, the elvis return ends the method and the pager keeps its default page.
     */
    override fun onFragmentReady(configuration: Fragments.Configuration<PulseViewModel>) {

        super.onFragmentReady(configuration)

        // Update the selected page index
        configuration.pagerViewModel?.updateSelection(viewModel.selectedGroupIndex.value ?: return, false)
    }

    /**
     * The base cleanup runs first, then the dialog handler is dropped so it does not keep the
     * destroyed view and fragment manager.
     */
    override fun onDestroyView() {

        super.onDestroyView()

        // Release the upload dialog handler
        uploadDialogHandler = null
    }

    // Pulse view model

    private fun PulseViewModel.observeLoadCompleted() {

        // Observe load completed
        loadCompleted.observe(viewLifecycleOwner) { success ->

            // Log load completed
            Log.remote(this@PulseFragment).debug("load completed")
        }
    }

    /**
     * Every state goes to the dialog handler, but only Completed and Error produce remote logs;
     * other states fall through the empty branch.
     */
    private fun PulseViewModel.observeUploadState() {

        // Observe upload state
        uploadState.observe(viewLifecycleOwner) { data ->
            Log.d(fragmentName) { "Upload state changed to $data" }

            // Update upload loading dialog depending on current state
            uploadDialogHandler?.handleState(data)

            // Log upload state
            when (data) {
                is BaseViewModel.UploadState.Completed -> Log.remote(this@PulseFragment).debug(data.extras.logMessage("completed")) {
                    // The message comes from PostUpdateInfo when the extras are one, otherwise
                    // from the extras' text or the plain word; post details are attached only in
                    // the first case.
                    data.extras?.toUpdateInfo()?.logDataToBuilder(this)
                }
                is BaseViewModel.UploadState.Error -> Log.remote(this@PulseFragment).warn(data.extras.logMessage("failed")) {
                    data.extras?.toUpdateInfo()?.logDataToBuilder(this)
                    // Attaches the failure cause so the warning carries the error, not just the
                    // message.
                    throwable(data.reason)
                }
                else -> {}
            }
        }
    }

    /**
     * LiveData hands its last value to each new observer, so the value is cleared after navigating
     * to stop a recreated view from opening the same post again; the null check skips that cleared
     * value.
     */
    private fun PulseViewModel.observeWallPostSelection() {

        // Observe WallPostDetails group selection
        wallPostSelected.observe(viewLifecycleOwner) { group ->
            group ?: return@observe
            // The cleared value is posted, not set, so it lands asynchronously after this callback
            // returns.
            Log.i(fragmentName) { "Navigating to wall post details for $group" }

            // Navigate to WallPostDetails
            WallPostDetailsDispatcher(this@PulseFragment).title(group.destinationTitle)
                .post(group.postModel.post).dispatch()

            // Reset the selected group
            viewModel.wallPostSelected.postValue(null)
        }
    }

    private fun PulseViewModel.observePostOptionsSelection() {

        // Observe post options picker selection
        postOptionsSelected.observe(viewLifecycleOwner) { group ->
            Log.i(fragmentName) { "Presenting post options for ${group.postModel.post}" }

            // Present wall options picker dialog
            WallOptionsPicker.with(this@PulseFragment, group.postModel).present(object : WallOptionsPicker.ResultHandler<WallPostModel> {
                // Each picker callback forwards to the view model; the dismiss lambda is passed
                // along so the view model decides when the picker closes.
                override fun onPostCommentOptionsPickerEditCompleted(
                    model: WallPostModel,
                    value: String,
                    richTextValue: TextBlocks?,
                    dismiss: () -> Unit
                ) {
                    viewModel.updatePost(model, value, richTextValue, dismiss)
                }

                override fun onPostCommentOptionPickerReportCompleted(model: WallPostModel, message: String, dismiss: () -> Unit) {
                    viewModel.reportPost(model, message, dismiss)
                }

                // Takes effect at once with no dismiss callback, unlike edit and report.
                override fun onPostCommentOptionsPickerFollowStatusChanged(model: WallPostModel, value: Boolean) {
                    viewModel.updatePostFollow(model, value)
                }

                // Runs only after the picker's own delete confirmation.
                override fun onPostCommentOptionPickerDeleteConfirmed(model: WallPostModel) {
                    viewModel.deletePost(model)
                }
            })
        }
    }

    /**
     * Opens the same details screen as a post tap, but with the comment editor focused, and leaves
     * the value in place, unlike the post selection observer.
     */
    private fun PulseViewModel.observeCreateCommentSelection() {

        // Observe wall post create comment selection
        createCommentSelected.observe(viewLifecycleOwner) { group ->
            Log.i(fragmentName) { "Navigating to new comment editor for $group" }

            // Navigate to WallPostDetails
            WallPostDetailsDispatcher(this@PulseFragment).title(group.destinationTitle)
                .post(group.postModel.post).focusCommentEditor(true).dispatch()
        }
    }

    /**
     * Only the post from the event is passed on, so the likes screen loads its list itself.
     */
    private fun PulseViewModel.observeLikesListSelection() {

        // Observe WallPostLikes group selection
        likesListSelected.observe(viewLifecycleOwner) { data ->
            Log.i(fragmentName) { "Navigating to likes list for $data" }

            // Navigate to WallPostLikes
            WallPostLikesDispatcher(this@PulseFragment).wallPost(data.post).dispatch()
        }
    }

    /**
     * Passes the user's id and name so the profile screen has a title before its own load
     * completes.
     */
    private fun PulseViewModel.observeUserProfileSelection() {

        // Observe user profile selection
        userProfileSelected.observe(viewLifecycleOwner) { group ->
            Log.i(fragmentName) { "Dispatching to user profile for $group" }

            // Navigate to UserProfile
            UserProfileDispatcher(this@PulseFragment).group(0L).user(group.user.id)
                .name(group.user.name).dispatch()
        }
    }

    /**
     * Hands the whole event value to the group dispatcher as the destination group.
     */
    private fun PulseViewModel.observeGroupSelection() {

        // Observe WallGroup group selection
        groupSelected.observe(viewLifecycleOwner) { data ->
            Log.i(fragmentName) { "Dispatching to group $data" }

            // Navigate to WallGroup
            WallGroupDispatcher(this@PulseFragment).group(data).dispatch()
        }
    }

    // Pulse settings view model

    private fun PulseSettingsDispatcher.SharedViewModel.observeFavoriteGroupsChange() {

        // Observe favorite groups change
        favoriteGroupsChanged.observe(viewLifecycleOwner) {
            // No page data is touched here; the pager is only told to treat its next update as a
            // reset, so stale favorites are replaced on the next load.
            Log.d(fragmentName) { "Favorite groups changed" }

            // Reset next update
            pagerViewModel?.overrideNextUpdate(PagerViewModel.UpdateType.RESET)
        }
    }

    // Base Fragment

    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {

        // Passes the new status explicitly, since the menu may not be prepared again when
        // connectivity changes.
        super.onNetworkStatusChanged(status)

        // Update create item state
        optionsMenu?.findItem(R.id.create_wall_post_item)?.updateEnabledWithDefaultDecorator(status)
    }
}
