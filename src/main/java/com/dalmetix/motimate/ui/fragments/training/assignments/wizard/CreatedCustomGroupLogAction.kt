/*
 * Runs after custom group creation. When the manager's created group is null it does nothing;
 * otherwise it logs the group remotely with its id and name, then toggles its selection with no
 * ancestors.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.utils.Log

internal class CreatedCustomGroupLogAction(private val fragment: AssignmentsWizardFragment) : Function0<Unit> {
    override fun invoke() {
        val newGroup =
            fragment.viewModel.customGroupManager.createdCustomGroup.value
        if (newGroup != null) {
            Log.remote(fragment)
                .info("custom group creation: created", CreatedGroupDataBuilder(newGroup))
            fragment.viewModel.toggleGroupSelection(
                newGroup,
                emptyList()
            )
        }
    }
}
