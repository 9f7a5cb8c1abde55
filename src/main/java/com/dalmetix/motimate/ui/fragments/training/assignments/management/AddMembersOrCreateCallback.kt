/*
 * Handles the fragment's main action: while members are being edited it asks the view model to add
 * them and reports the result remotely, and otherwise it starts creating a new custom group.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.utils.Log

internal class AddMembersOrCreateCallback(
    private val fragment: AssignmentsManagementFragment
) : Function0<Unit> {
    override fun invoke() {
        if (fragment.viewModel.isEditingMembers.value) {
            // addMembers supplies the count and error to this lambda, and both go to the remote
            // log with the count nested under members_data.
            fragment.viewModel.addMembers { count, error ->
                with(fragment) {
                    Log.remote(this)
                        .successOrFailure(
                            successMessage = "members added",
                            failureMessage = "members add failed",
                            throwable = error
                        ) {
                            key("members_data") {
                                key(
                                    key = "count",
                                    value = count
                                )
                            }
                        }
                }
            }
        } else {
            fragment.viewModel.createNewCustomGroup()
        }
    }
}
