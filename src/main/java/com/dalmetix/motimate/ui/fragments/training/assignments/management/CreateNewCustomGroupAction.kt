package com.dalmetix.motimate.ui.fragments.training.assignments.management

/**
 * Action to create a new custom group.
 *
 * @property fragment `AssignmentsManagementFragment` instance.
 * @constructor Instantiates the lambda.
 */
class CreateNewCustomGroupAction(
    private val fragment: AssignmentsManagementFragment
) : (() -> Unit) {
    override fun invoke() {
        // Only starts creation on the view model; no selection is cleared and no screen change
        // happens here.
        fragment.viewModel.createNewCustomGroup()
    }
}
