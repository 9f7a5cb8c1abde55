package com.dalmetix.motimate.ui.fragments.training.assignments.management

/**
 * Only switches the view model into member-adding mode.
 */
class AddMembersAction(private val fragment: AssignmentsManagementFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.startAddingMembers()
    }
}
