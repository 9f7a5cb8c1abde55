/*
 * Toggles a group's selection in the wizard view model, together with its ancestor chain, then
 * logs the group id remotely.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group
import com.dalmetix.motimate.utils.Log

/**
 * Toggle group selection action.
 */
internal class ToggleGroupSelectionAction(private val fragment: AssignmentsWizardFragment) : (Group, List<Group>) -> Unit
{
    /**
     * Invoke.
     */
    override fun invoke(group: Group, ancestors: List<Group>)
    {
        fragment.viewModel.toggleGroupSelection(group, ancestors)
        // The message says "checked" on every call, including when the toggle deselects.
        Log.remote(fragment).info("group ${group.id} checked")
    }
}
