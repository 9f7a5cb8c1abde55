package com.dalmetix.motimate.ui.fragments.training.assignments.management

/**
 * Moves to the next screen once the created custom group was renamed.
 *
 * @property fragment `AssignmentsManagementFragment` instance.
 * @constructor Instantiates the lambda.
 */
class CreatedGroupNextScreenCallback(private val fragment: AssignmentsManagementFragment) : (() -> Unit) {
    /**
     * CreatedGroupNameHandler passes this to renameCustomGroup, so the screen advances from the
     * rename call, not at once.
     */
    override fun invoke() = fragment.viewModel.nextScreen()
}
