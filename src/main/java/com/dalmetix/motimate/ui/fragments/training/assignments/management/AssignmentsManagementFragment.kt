/*
 * Hosts a modal dialog whose content is one Compose view, rebuilt whenever the view model's
 * current screen changes. The screens are the group list, a single group, custom groups, custom
 * subgroups and an error view. onConfigureViewModel attaches the screen, load-state, upload-state
 * and created-group observers, then asks the view model for its first screen and starts loading.
 * Back and close requests walk the screen stack backward, and only the Groups screen confirms
 * dismissal directly. Each screen receives small callback objects built with this fragment, so
 * they can reach its internal prompt helpers and its view model.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.livedata.observeAsState
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentGenericComposeBinding
import com.dalmetix.motimate.extensions.addSpanToSelection
import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.ui.fragments.training.assignments.base.Screen
import com.dalmetix.motimate.ui.fragments.training.assignments.view.AssignmentsGroupScreen
import com.dalmetix.motimate.ui.fragments.training.assignments.view.AssignmentsGroupsScreen
import com.dalmetix.motimate.ui.fragments.training.assignments.view.CustomGroupsScreen
import com.dalmetix.motimate.ui.fragments.training.assignments.view.CustomSubgroupsScreen
import com.dalmetix.motimate.ui.fragments.utils.ProgressDialog
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.lazyMutable
import com.dalmetix.motimate.utils.ui.TextBlocksRenderer
import com.dalmetix.motimate.view.application.InputAlertDialog
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

/**
 * Uses the ModalRecycler dialog options, and builds its view model from retrofitProvider in
 * onCreateViewModel.
 */
class AssignmentsManagementFragment : BaseDialogFragment<AssignmentsManagementViewModel, FragmentGenericComposeBinding>(
    BaseDialogFragment.Options.ModalRecycler(),
) {

    // region Remote log

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        super.remoteLogSetup(builder)

        // View data records the page count and total group count; a null totalItems is reported as
        // 0.
        builder.viewData {
            key("pages_count", viewModel.currentGroups.pageCount())
            key("groups_count", viewModel.currentGroups.totalItems ?: 0)
        }

        // The group id is added only while a group is selected in the view model.
        viewModel.group.value?.let { group ->
            builder.data {
                key("group_id", group.id)
            }
        }
    }

    // endregion

    // region Load

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)

        settings.applyLightBackgroundColor()
        settings.loadOnDialogDismissAllowed = false
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericComposeBinding {
        // attachToRoot is false because the fragment framework attaches the returned root view
        // itself.
        return FragmentGenericComposeBinding.inflate(inflater, container, false)
    }

    override fun onCreateViewModel(): AssignmentsManagementViewModel {
        return AssignmentsManagementViewModel(retrofitProvider)
    }

    override fun onConfigureViewModel(viewModel: AssignmentsManagementViewModel) {
        // Screen changed
        observeScreen(viewModel)

        // Load state changed
        observeState(viewModel)

        // Save state changed
        observeUploadState(viewModel)

        // Custom group created
        observeCreatedCustomGroup(viewModel)

        // Observers are attached before this call, so the first screen change and the load state
        // are rendered by them.
        viewModel.nextScreen()
        viewModel.load()
    }

    // endregion

    // region Dialog dismiss

    override fun onCloseDialog(confirm: (Boolean) -> Unit) {
        // Branches are tested in order, so the previous-screen check comes before the Group
        // checks. For example, a Group screen whose previous screen is also a Group takes the
        // prompt branch, not the edit or reset branches.
        val currentScreen = viewModel.currentScreen.value
        when {
            // The group list is the root screen, so this is the only branch that allows the dialog
            // to close here.
            currentScreen == AssignmentsManagementScreen.Groups -> confirm(true)
            currentScreen is AssignmentsManagementScreen.Error -> {
                // Remove error screen
                viewModel.clearError(currentScreen.targetScreen) {
                    dismiss()
                }

                // Do not confirm dismiss
                confirm(false)
            }
            currentScreen == AssignmentsManagementScreen.CustomGroups -> {
                navigateBackFromCustomGroupsWithPrompt()
                confirm(false)
            }
            // When the screen below is a Group (adding members), the search text is cleared and
            // leaving may first ask about dropping selected users.
            viewModel.peekPreviousScreen() is AssignmentsManagementScreen.Group -> {
                viewModel.resetSearchInput()
                navigateBackFromCustomGroupsWithPrompt()
                confirm(false)
            }
            // While editing, a back press only leaves edit mode; a second press then resets the
            // group and pops the screen.
            currentScreen is AssignmentsManagementScreen.Group && viewModel.isEditing() -> {
                viewModel.stopEdit()
                confirm(false)
            }
            currentScreen is AssignmentsManagementScreen.Group -> {
                viewModel.resetGroup()
                viewModel.previousScreen()
                confirm(false)
            }
            currentScreen is AssignmentsManagementScreen.CustomSubgroups -> {
                viewModel.resetSearchInput()
                viewModel.previousScreen()
                confirm(false)
            }
            else -> {
                // Any other screen simply pops one step.
                viewModel.previousScreen()
                confirm(false)
            }
        }
    }

    // endregion

    // region Save

    private var uploadDialogHandler by lazyMutable<ProgressDialog.IndeterminateHandler?> { createUploadDialogHandler() }

    /**
     * The lambda chooses a follow-up by current screen: subgroups get the first clear-selection
     * action, custom groups get the second, a group gets a no-op, and other screens get nothing.
     */
    private fun createUploadDialogHandler() = ProgressDialog.IndeterminateHandler(
        childFragmentManager,
        view,
        {
            when (viewModel.currentScreen.value) {
                is AssignmentsManagementScreen.CustomSubgroups -> {
                    viewModel.handleNonError(UploadDialogClearSelectionsFirst(this))
                }
                AssignmentsManagementScreen.CustomGroups -> {
                    viewModel.handleNonError(UploadDialogClearSelectionsSecond(this))
                }
                is AssignmentsManagementScreen.Group -> {
                    viewModel.handleNonError(UploadDialogNoOp)
                }
                else -> Unit
            }
        },
    )

    // endregion

    // region Observers

    private fun observeScreen(viewModel: AssignmentsManagementViewModel) {
        // Each change replaces the whole Compose content; a screen matching no branch leaves the
        // previous content in place.
        viewModel.currentScreen.observe(viewLifecycleOwner, { screen ->
            Log.d(fragmentName) {
                "Screen changed to $screen"
            }

            if (screen == AssignmentsManagementScreen.Groups) {
                showGroupsScreen()
            } else if (screen is AssignmentsManagementScreen.Group) {
                showGroupScreen()
            } else if (screen is AssignmentsManagementScreen.Error) {
                showErrorScreen(screen.throwable, screen.targetScreen)
            } else if (screen == AssignmentsManagementScreen.CustomGroups) {
                showCustomGroupsScreen()
            } else if (screen is AssignmentsManagementScreen.CustomSubgroups) {
                // The screen object itself is passed on, so its ancestors and paging context reach
                // the content and its callbacks.
                showCustomSubgroupsScreen(screen)
            }
        })
    }

    private fun observeState(viewModel: AssignmentsManagementViewModel) {
        viewModel.state.observe(viewLifecycleOwner, { state ->
            if (viewModel.group.value == null) {
                if (state is BaseViewModel.State.Data<*>) {
                    Log.remote(this).debug("load completed")
                } else if (state is BaseViewModel.State.Error) {
                    Log.remote(this).warn("failed") {
                        throwable(state.reason)
                    }
                }
            }

            // The `!= true` also covers a null screen. This prevents a second error screen being
            // pushed while one is already shown.
            if (state is BaseViewModel.State.Error && viewModel.currentScreen.value?.isError() != true) {
                viewModel.nextScreen() // Show error screen
            }
        })
    }

    private fun observeUploadState(viewModel: AssignmentsManagementViewModel) {
        viewModel.uploadState.observe(viewLifecycleOwner) { state ->
            Log.d(fragmentName) {
                "Upload state changed to $state"
            }

            // When the handler is null, upload states are only logged.
            uploadDialogHandler?.handleState(state)
        }
    }

    private fun observeCreatedCustomGroup(viewModel: AssignmentsManagementViewModel) {
        viewModel.customGroupManager.createdCustomGroup.observe(viewLifecycleOwner) { group ->
            val context = context ?: return@observe
            if (group == null) return@observe

            Log.d(fragmentName) {
                "Custom group created: ${group.name}"
            }

            // Keeping the generated name finishes the creation. Renaming hands the new name to
            // the view model.
            showRenameAfterCreationDialog(
                context,
                group,
                CreatedGroupNameHandler(viewModel, this),
                CreatedGroupFinishAction(viewModel, this),
            )
        }
    }

    // endregion

    // region Navigation

    private fun showGroupsScreen() {
        // Paging is cleared before the fetch, so the list starts again from its first page rather
        // than appending to old results.
        viewModel.currentGroups.clear()
        viewModel.fetchGroups()

        // Set screen view
        binding?.composeView?.setContent {
            AssignmentsGroupsScreen(
                viewModel.state.observeAsState(),
                viewModel.groups,
                viewModel.customGroupManager,
                viewModel.currentGroups.hasMoreItems,
                LoadMoreGroupsAction(this),
                SelectCustomGroupsAction(this),
                GroupSelectedAction(this),
                ClearCreatedCustomGroupAction(this),
                DismissFragmentAction(this),
            )
        }
    }

    private fun showGroupScreen() {
        // The group id is read twice from the LiveData and may be null in the log text.
        Log.remote(this).info("group ${viewModel.group.value?.id} selected") {
            key("group_data") {
                key("id", viewModel.group.value?.id)
            }
        }

        // Member paging is reset each time a group is opened, so another group's users are not
        // carried over.
        viewModel.currentUsers.clear()

        // Set screen view
        binding?.composeView?.setContent {
            AssignmentsGroupScreen(
                viewModel.state.observeAsState(),
                viewModel.group,
                viewModel.assignments,
                viewModel.currentUsers.allItems,
                viewModel.selectedUsers,
                viewModel.groupSelectedTab,
                viewModel.currentAssignments.hasMoreItems,
                viewModel.currentUsers.hasMoreItems,
                viewModel.isEditingGroup,
                viewModel.isEditingMembers,
                viewModel.searchInput,
                TabSelectionCallback(this),
                LoadMoreAction(this),
                SearchMembersAction(this),
                RemoveAssignmentAction(this),
                EditGroupAction(this),
                EditMembersAction(this),
                DeleteGroupAction(this),
                RenameGroupAction(this),
                DuplicateGroupAction(this),
                UserSelectionCallback(this),
                RemoveMembersAction(this),
                AddMembersAction(this),
                ResetGroupAction(this),
                StopEditAction(this),
            )
        }
    }

    private fun showCustomGroupsScreen() {
        viewModel.currentGroups.clear()
        // Custom groups load only root groups, after clearing the same paging state that the group
        // list uses.
        viewModel.fetchRootGroups()

        // Set screen view
        binding?.composeView?.setContent {
            CustomGroupsScreen(
                viewModel.state.observeAsState(),
                viewModel.groups,
                viewModel.customGroupManager,
                null,
                viewModel.currentGroups.hasMoreItems,
                LoadMoreCustomGroupsAction(this),
                CustomGroupSelectionHandler(this),
                CustomGroupToggleHandler(this),
                NavigateBackFromCustomGroupsAction(this),
                CreateNewCustomGroupAction(this),
            )
        }
    }

    private fun showCustomSubgroupsScreen(currentScreen: AssignmentsManagementScreen.CustomSubgroups) {
        // Only paging is cleared; unlike the other list screens, no fetch is started here.
        viewModel.currentGroups.clear()

        // Set screen view
        binding?.composeView?.setContent {
            CustomSubgroupsScreen(
                viewModel.state.observeAsState(),
                currentScreen.ancestors,
                viewModel.subgroups,
                viewModel.customGroupManager,
                if (viewModel.isEditingMembers.value) R.string.addMembers else null,
                if (viewModel.isEditingMembers.value) R.string.addButtonTitle else null,
                viewModel.currentGroups.hasMoreItems,
                viewModel.currentUsers.hasMoreItems,
                viewModel.searchInput,
                CustomGroupTabSwitchHandler(this),
                LoadMoreSubgroupsAction(this, currentScreen),
                SearchUsersCallback(this, currentScreen),
                SelectCustomSubgroupCallback(this),
                ToggleCustomGroupCallback(this),
                ToggleCustomUserCallback(this, currentScreen),
                ScreenBackCallback(this),
                AddMembersOrCreateCallback(this),
            )
        }
    }

    private fun showErrorScreen(error: Throwable, targetScreen: Screen?) {
        // Show error view; its button clears the error toward its target screen, or closes.
        binding?.composeView?.setContent {
            // The target screen may be null; ErrorScreenContent receives the fragment so its
            // button can act on it.
            ErrorScreenContent(error, this, targetScreen).Content()
        }
    }

    // endregion

    // region Groups

    internal fun showRenameAfterCreationDialog(
        context: Context,
        group: AssignmentsGroups.Group,
        ok: (String) -> Unit,
        cancel: (() -> Unit)? = null,
    ) {
        // The group's current name fills the message parameter. NameCallback passes the entered
        // name to ok, and CancelCallback wraps cancel, which may be null.
        InputAlertDialog.Builder(context)
            .title(R.string.renameGroupPromptTitle)
            .message(R.string.renameGroupPromptDescription)
            .messageParam(group.name)
            .hint(R.string.renamePromptPlaceholder)
            .positiveButton(R.string.renameGroupPromptRenameOption, NameCallback(ok))
            .negativeButton(R.string.renameGroupPromptKeepOption, CancelCallback(cancel))
            .get()
            .show()
    }

    internal fun navigateBackFromCustomGroupsWithPrompt() {
        val previousScreen = viewModel.peekPreviousScreen()

        // A prompt is needed only when returning to Groups or Group while users are selected;
        // otherwise the screen pops at once.
        val shouldAskUser = previousScreen is AssignmentsManagementScreen.Groups ||
            previousScreen is AssignmentsManagementScreen.Group

        if (viewModel.customGroupManager.hasUsersSelected() && shouldAskUser) {
            // If the fragment is detached, nothing happens and the screen stays where it is.
            val context = context ?: return

            AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage(R.string.customGroupClearPromptTitle)
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .setPositiveButton(R.string.customGroupClearPromptGoBackOption) { _, _ ->
                    viewModel.previousScreen()
                    // Selections are cleared only when the user confirms going back; Cancel leaves
                    // both the screen and the selections unchanged.
                    viewModel.customGroupManager.clearCustomGroupSelections()
                }
                .show()
        } else {
            viewModel.previousScreen()
        }
    }

    /**
     * completion runs only from the positive button; Cancel or dismissing the dialog does nothing,
     * and a detached fragment returns silently.
     */
    internal fun customGroupClearAllPrompt(completion: () -> Unit) {
        val context = context ?: return

        AlertDialog.Builder(context)
            .setCancelable(true)
            .setMessage(R.string.customGroupClearAllPrompt)
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .setPositiveButton(R.string.customGroupClearPromptYesOption) { _, _ ->
                completion()
            }
            .show()
    }

    // endregion

}

/**
 * Bold title followed by the message, or the message alone when there is no title.
 */
internal fun formatAlertMessage(title: String?, message: String): CharSequence {
    // An empty title is handled like null. For example, title "" with message "Failed" returns
    // "Failed" as a plain String with no spans. Title "Error" gives "Error", a blank line, then
    // "Failed", with the bold span added before the message is appended.
    return if (title.isNullOrEmpty()) {
        message
    } else {
        SpannableStringBuilder(title).addSpanToSelection(
            TextBlocksRenderer.BoldSpan()
        ).append("\n\n").append(message)
    }
}
