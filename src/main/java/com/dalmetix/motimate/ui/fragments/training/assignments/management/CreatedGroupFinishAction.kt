package com.dalmetix.motimate.ui.fragments.training.assignments.management

/**
 * Finishes custom group creation and moves to the next screen.
 *
 * @property model `AssignmentsManagementViewModel` instance to manage custom groups.
 * @property fragment `AssignmentsManagementFragment` instance.
 * @constructor Instantiates the lambda.
 */
class CreatedGroupFinishAction(
    private val model: AssignmentsManagementViewModel, private val fragment: AssignmentsManagementFragment
) : (() -> Unit) {
    /**
     * Same steps as the empty-name path of CreatedGroupNameHandler: mark creation finished, then
     * advance, with no rename of the group.
     */
    override fun invoke() {
        model.customGroupManager.finishedCustomGroupCreation()
        fragment.viewModel.nextScreen()
    }
}
