/*
 * Runs a multi-step assignment wizard inside a dialog: it starts with the learnings in the
 * shopping cart, moves through groups, subgroups or custom groups and a playlist, and ends on a
 * success or error screen. The view model's currentScreen decides which Compose screen is rendered
 * into the one compose view, and each screen gets small action objects bound to this fragment. The
 * cart must be handed in through consumeAssignmentsShoppingCart before onCreateViewModel runs,
 * because the view model is built with it. After that, observer callbacks copy cart changes into
 * viewModel.shoppingCart. Close requests go through onCloseDialog, and upload progress goes
 * through a lazily created progress-dialog handler.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.livedata.observeAsState
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCart
import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCartConsumer
import com.dalmetix.motimate.databinding.FragmentGenericComposeBinding
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.ui.fragments.training.assignments.base.Screen
import com.dalmetix.motimate.ui.fragments.training.assignments.view.CustomGroupUsersScreen
import com.dalmetix.motimate.ui.fragments.training.assignments.view.CustomGroupsScreen
import com.dalmetix.motimate.ui.fragments.training.assignments.view.CustomSubgroupsScreen
import com.dalmetix.motimate.ui.fragments.training.assignments.view.GroupsScreen
import com.dalmetix.motimate.ui.fragments.training.assignments.view.PlaylistsScreen
import com.dalmetix.motimate.ui.fragments.training.assignments.view.SelectedLearningsScreen
import com.dalmetix.motimate.ui.fragments.training.assignments.view.SubgroupsScreen
import com.dalmetix.motimate.ui.fragments.training.assignments.view.SuccessScreen
import com.dalmetix.motimate.ui.fragments.utils.ProgressDialog
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.lazyMutable
import com.dalmetix.motimate.view.application.InputAlertDialog
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

class AssignmentsWizardFragment : BaseDialogFragment<AssignmentsWizardViewModel, FragmentGenericComposeBinding>(
    options = BaseDialogFragment.Options.ModalRecycler()
), AssignmentsShoppingCartConsumer, AssignmentsShoppingCart.Observer {

    /**
     * Created on first read, which first happens inside the upload-state observer, so the view
     * passed to the handler already exists by then.
     */
    private var uploadDialogHandler: ProgressDialog.IndeterminateHandler? by lazyMutable { createUploadDialogHandler() }
    /**
     * Read by onCreateViewModel and onShoppingCartChange; reading it before
     * consumeAssignmentsShoppingCart has run throws UninitializedPropertyAccessException.
     */
    internal lateinit var assignmentsShoppingCart: AssignmentsShoppingCart

    override fun consumeAssignmentsShoppingCart(assignmentsShoppingCart: AssignmentsShoppingCart) {
        this.assignmentsShoppingCart = assignmentsShoppingCart
        // Registering makes onShoppingCartChange run on cart changes, which keeps the view model's
        // copy current.
        assignmentsShoppingCart.registerObserver(this)
    }

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.domain("Assignments: shopping cart")
        // These keys attach a snapshot of the wizard's selection to remote logs; the playlist key
        // is added only when a playlist is selected.
        builder.key("assignments") {
            key("shopping_card_size", viewModel.shoppingCart.value.size)
            viewModel.selectedPlaylist.value?.let { playlist -> key("selected_playlist", RemoteLogPlaylistKeys(playlist)) }
            key("selected_members", RemoteLogSelectedMemberCount(this@AssignmentsWizardFragment))
            key("selected_groups", RemoteLogGroupCounts(this@AssignmentsWizardFragment))
        }
    }

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        settings.applyLightBackgroundColor()
        // As in group management: the view model's load does nothing, so a reload after the
        // progress dialog closes would leave the screen loading.
        settings.loadOnDialogDismissAllowed = false
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentGenericComposeBinding.inflate(inflater, container, false)

    /**
     * Depends on assignmentsShoppingCart already being injected, since the cart is passed straight
     * into the view model.
     */
    override fun onCreateViewModel() = AssignmentsWizardViewModel(retrofitProvider, assignmentsShoppingCart)

    /**
     * The observers are attached before the starting calls below, so the first screen change,
     * state and upload emissions are all seen.
     */
    override fun onConfigureViewModel(viewModel: AssignmentsWizardViewModel) {
        observeScreen(viewModel)
        observeState(viewModel)
        observeUploadState(viewModel)
        observeCreatedCustomGroup(viewModel)

        // Trigger a starting setup.
        viewModel.shoppingCart.value = assignmentsShoppingCart.all()
        // The cart value is seeded first, so the first screen shown already has the current cart
        // contents.
        viewModel.nextScreen()
        viewModel.load()
    }

    /**
     * confirm(true) lets the dialog close; confirm(false) keeps it open while the wizard steps
     * back instead. For example, closing on Playlists calls previousScreen and the dialog stays
     * open.
     */
    override fun onCloseDialog(confirm: (Boolean) -> Unit) {
        when (val screen = viewModel.currentScreen.value) {
            AssignmentsWizardScreen.Learnings -> confirm(true)
            is AssignmentsWizardScreen.Error -> {
                // dismiss is passed as clearError's callback, so whether the dialog closes is
                // decided by the view model.
                viewModel.clearError(screen.targetScreen) { dismiss() }
                confirm(false)
            }
            AssignmentsWizardScreen.Success -> confirm(true)
            AssignmentsWizardScreen.CustomGroups -> {
                // May show a confirmation prompt before stepping back, so the dialog is kept open
                // in every case here.
                navigateBackFromCustomGroupsWithPrompt()
                confirm(false)
            }
            is AssignmentsWizardScreen.CustomSubgroups -> {
                // Clearing the search first means the shared search input does not carry over to
                // the screen navigated back to.
                viewModel.resetSearchInput()
                viewModel.previousScreen()
                confirm(false)
            }
            is AssignmentsWizardScreen.CustomGroupUsers -> {
                viewModel.resetSearchInput()
                viewModel.previousScreen()
                confirm(false)
            }
            else -> {
                viewModel.previousScreen()
                confirm(false)
            }
        }
    }

    /**
     * The parameter is ignored; the full list is re-read from the injected cart and pushed into
     * the LiveData that the learnings screen renders.
     */
    override fun onShoppingCartChange(shoppingCart: AssignmentsShoppingCart) {
        viewModel.shoppingCart.value = assignmentsShoppingCart.all()
    }

    private fun createUploadDialogHandler(): ProgressDialog.IndeterminateHandler {
        // The lambda is the handler's follow-up step, and it is chosen by the screen current when
        // it runs. On the two custom-group screens it clears selections through handleNonError. On
        // Playlists it empties the cart and advances. On any other screen it does nothing.
        return ProgressDialog.IndeterminateHandler(childFragmentManager, view) {
            when (viewModel.currentScreen.value) {
                is AssignmentsWizardScreen.CustomSubgroups -> viewModel.handleNonError(UploadDialogClearSelections(this))
                AssignmentsWizardScreen.CustomGroups -> viewModel.handleNonError(UploadDialogClearSelectionsAlt(this))
                AssignmentsWizardScreen.Playlists -> {
                    assignmentsShoppingCart.clear()
                    viewModel.nextScreen()
                }
                else -> Unit
            }
        }
    }

    private fun observeScreen(viewModel: AssignmentsWizardViewModel) {
        // Every emission replaces the whole compose content through setContent, so each screen
        // rebuilds from view-model state rather than keeping earlier UI.
        viewModel.currentScreen.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Screen changed to $it" }
            when (it) {
                AssignmentsWizardScreen.Learnings -> showLearningsScreen()
                AssignmentsWizardScreen.Groups -> showGroupsScreen()
                is AssignmentsWizardScreen.Subgroups -> showSubgroupsScreen(it)
                AssignmentsWizardScreen.Playlists -> showPlaylistsScreen()
                AssignmentsWizardScreen.Success -> showSuccessScreen()
                is AssignmentsWizardScreen.Error -> showErrorScreen(it.throwable, it.targetScreen)
                AssignmentsWizardScreen.CustomGroups -> showCustomGroupsScreen()
                is AssignmentsWizardScreen.CustomSubgroups -> showCustomSubgroupsScreen(it)
                is AssignmentsWizardScreen.CustomGroupUsers -> showCustomGroupUsersScreen(it)
            }
        }
    }

    private fun observeState(viewModel: AssignmentsWizardViewModel) {
        viewModel.state.observe(viewLifecycleOwner) {
            // Only error states act here; nextScreen is left to the view model to turn the error
            // into a screen.
            if (it !is BaseViewModel.State.Error) return@observe
            // Stops a repeated error emission from advancing again while an error screen is
            // already shown.
            if (viewModel.currentScreen.value?.isError() == true) return@observe
            viewModel.nextScreen()
        }
    }

    private fun observeUploadState(viewModel: AssignmentsWizardViewModel) {
        viewModel.uploadState.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Upload state changed to $it" }
            // The first emission also triggers the lazy creation of the dialog handler.
            uploadDialogHandler?.handleState(it)
        }
    }

    private fun observeCreatedCustomGroup(viewModel: AssignmentsWizardViewModel) {
        viewModel.customGroupManager.createdCustomGroup.observe(viewLifecycleOwner) { group ->
            val context = context ?: return@observe
            // A null value means no created group is pending, so no prompt is shown.
            if (group == null) return@observe
            Log.d(fragmentName) { "Custom group created: ${group.name}" }
            // Renaming goes through the view model. Keeping the name finishes the creation; both
            // leave the custom-group flow for the next screen.
            InputAlertDialog.Builder(context)
                .title(R.string.renameGroupPromptTitle)
                .message(R.string.renameGroupPromptDescription)
                .messageParam(group.name)
                .hint(R.string.renamePromptPlaceholder)
                .positiveButton(R.string.renameGroupPromptRenameOption, ObserveCreatedCustomGroupNameHandler(viewModel, this))
                .negativeButton(R.string.renameGroupPromptKeepOption, ObserveCreatedCustomGroupFinish(viewModel, this))
                .get().show()
        }
    }

    private fun showLearningsScreen() {
        // binding is null once the view is gone, in which case no content is set.
        binding?.composeView?.setContent {
            SelectedLearningsScreen(viewModel.shoppingCart,
                RemoveFromCartAction(this),
                ClearCartDialogAction(this),
                DismissWizardFromLearningsAction(this),
                DismissWizardAfterLearningsAction(this),
                LearningsScreenNextAction(this))
        }
    }

    private fun showGroupsScreen() {
        // currentGroups is the pager shared by the groups, subgroup and custom screens, so it is
        // cleared before this screen's fetch repopulates it.
        viewModel.currentGroups.clear()
        viewModel.fetchGroups()
        binding?.composeView?.setContent {
            GroupsScreen(viewModel.state.observeAsState(),
                viewModel.groups,
                viewModel.customGroupManager,
                viewModel.currentGroups.hasMoreItems,
                viewModel.selectedMembersCount,
                LoadMoreGroupsAction(this),
                OpenCustomGroupsAction(this),
                SelectCustomGroupUsersAction(this),
                ToggleGroupSelectionAction(this),
                GroupSelectAction(this),
                ClearCreatedCustomGroupAction(this),
                PreviousScreenAction(this),
                NextScreenAction(this),
            )
        }
    }

    private fun showSubgroupsScreen(screen: AssignmentsWizardScreen.Subgroups) {
        // The last ancestor is the group being opened; an empty ancestors list would throw
        // NoSuchElementException here.
        Log.remote(this).info("builtin group ${screen.ancestors.last().id} selected", SubgroupInfoWriter(screen))
        // Only the pager is reset here; unlike the groups screen, nothing is fetched before the
        // content is set.
        viewModel.currentGroups.clear()
        binding?.composeView?.setContent {
            SubgroupsScreen(viewModel.state.observeAsState(),
                screen.ancestors,
                viewModel.subgroups,
                viewModel.currentGroups.hasMoreItems,
                viewModel.selectedMembersCount,
                LoadMoreAncestorsAction(this, screen),
                GroupToggleAction(this),
                SelectSubgroupAction(this),
                SubgroupsBackAction(this),
                SubgroupsNextAction(this))
        }
    }

    private fun showPlaylistsScreen() {
        // The fetch starts before the content is set, so the screen first composes with whatever
        // state the view model reports.
        viewModel.fetchPlaylists()
        binding?.composeView?.setContent {
            // Runs inside the content lambda, so the playlist selection is cleared each time this
            // content is composed.
            viewModel.selectedPlaylist.value = null
            PlaylistsScreen(
                viewModel.state.observeAsState(),
                viewModel.playlists,
                viewModel.selectedGroups,
                viewModel.selectedPlaylist,
                PlaylistSelectedAction(this),
                PlaylistsBackAction(this),
                PlaylistsCompleteAction(this))
        }
    }

    private fun showSuccessScreen() {
        binding?.composeView?.setContent {
            SuccessScreen(viewModel.selectedGroups, SuccessDismissAction(this))
        }
    }

    private fun showErrorScreen(throwable: Throwable, targetScreen: Screen?) {
        binding?.composeView?.setContent {
            // ErrorScreenContent is built with the failure and the screen to return to, then
            // invoked as the composable body.
            ErrorScreenContent(throwable, this, targetScreen)()
        }
    }

    private fun showCustomGroupsScreen() {
        Log.remote(this).info("custom group creation: started")
        viewModel.currentGroups.clear()
        // Fetches root groups rather than using fetchGroups, after the shared pager has been
        // cleared.
        viewModel.fetchRootGroups()
        binding?.composeView?.setContent {
            CustomGroupsScreen(
                viewModel.state.observeAsState(),
                viewModel.groups,
                viewModel.customGroupManager,
                null,
                viewModel.currentGroups.hasMoreItems,
                CustomGroupsLoadMore(this),
                CustomGroupSelectHandler(this),
                CustomGroupToggleHandler(this),
                CustomGroupCancelHandler(this),
                CreateCustomGroupAction(this))
        }
    }

    private fun showCustomSubgroupsScreen(screen: AssignmentsWizardScreen.CustomSubgroups) {
        // Like the builtin subgroups screen, only the pager is reset and the content lists are
        // taken from the view model as they stand.
        viewModel.currentGroups.clear()
        binding?.composeView?.setContent {
            CustomSubgroupsScreen(
                viewModel.state.observeAsState(),
                screen.ancestors,
                viewModel.subgroups,
                viewModel.customGroupManager,
                null,
                null,
                viewModel.currentGroups.hasMoreItems,
                viewModel.currentUsers.hasMoreItems,
                viewModel.searchInput,
                TabSwitchHandler(this),
                LoadMoreAction(this, screen),
                SearchUsersHandler(this),
                OpenSubgroupHandler(this),
                ToggleSubgroupHandler(this),
                ToggleUserHandler(this, screen),
                ResetSearchAndGoBackAction(this),
                CreateCustomGroupAction(this))
        }
    }

    private fun showCustomGroupUsersScreen(screen: AssignmentsWizardScreen.CustomGroupUsers) {
        Log.remote(this).info("custom group ${screen.group.id} selected", CustomGroupUsersInfo(screen))
        // The users fetch for the selected group starts before the screen is composed; the list is
        // read from the shared currentUsers pager.
        viewModel.fetchCustomGroupUsers(screen.group)
        binding?.composeView?.setContent {
            CustomGroupUsersScreen(
                viewModel.state.observeAsState(),
                screen.group,
                viewModel.currentUsers.allItems,
                viewModel.currentUsers.hasMoreItems,
                CustomGroupUsersLoadMore(this, screen),
                CustomGroupUsersSearch(this),
                CustomGroupUsersReset(this))
        }
    }

    // custom group action handlers.

    internal fun navigateBackFromCustomGroupsWithPrompt() {
        // A prompt is shown only when stepping back would land on Groups while custom-group users
        // are selected. Confirming it steps back first and then clears the selections. Cancelling
        // leaves both unchanged. In every other case the wizard steps back without asking.
        val isPreviousScreenGroups = viewModel.peekPreviousScreen() is AssignmentsWizardScreen.Groups
        if (viewModel.customGroupManager.hasUsersSelected() && isPreviousScreenGroups) {
            // Without a context no dialog can be shown, and the wizard stays on the current
            // screen.
            val context = context ?: return
            AlertDialog.Builder(context).apply {
                setCancelable(true)
                setMessage(R.string.customGroupClearPromptTitle)
                setNegativeButton(R.string.cancel) { _, _ -> }
                setPositiveButton(R.string.customGroupClearPromptGoBackOption) { _, _ ->
                    viewModel.previousScreen()
                    viewModel.customGroupManager.clearCustomGroupSelections()
                }
            }.show()
        }
        else viewModel.previousScreen()
    }

    /**
     * completion runs only on the positive button. Cancelling, dismissing, or calling this while
     * the fragment is detached never runs it.
     */
    internal fun customGroupClearAllPrompt(completion: () -> Unit) {
        val context = context ?: return
        AlertDialog.Builder(context).apply {
            setCancelable(true)
            setMessage(R.string.customGroupClearAllPrompt)
            setNegativeButton(R.string.cancel) { _, _ -> }
            setPositiveButton(R.string.customGroupClearPromptYesOption) { _, _ -> completion() }
        }.show()
    }

}
