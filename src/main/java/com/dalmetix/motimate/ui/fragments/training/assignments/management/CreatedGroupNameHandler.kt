package com.dalmetix.motimate.ui.fragments.training.assignments.management

/**
 * Handles the name entered for a newly created custom group.
 *
 * @property model `AssignmentsManagementViewModel` instance to manage custom groups.
 * @property fragment `AssignmentsManagementFragment` instance.
 * @constructor Instantiates the lambda.
 */
class CreatedGroupNameHandler(
    private val model: AssignmentsManagementViewModel, private val fragment: AssignmentsManagementFragment
) : ((String) -> Unit) {
    /**
     * Only a zero-length name skips the rename; a name made of spaces is still passed to
     * renameCustomGroup.
     */
    override fun invoke(name: String) {
        // Empty name: finish group creation without renaming.
        if (name.isEmpty()) {
            // Creation is marked finished before nextScreen, the same order
            // CreatedGroupFinishAction uses.
            model.customGroupManager.finishedCustomGroupCreation()
            fragment.viewModel.nextScreen()
            return
        }
        // Rename the new group, go to the next screen when finished.
        model.renameCustomGroup(name, CreatedGroupNextScreenCallback(fragment))
    }
}
