/*
 * Toggles selection of the custom group held by the custom group manager, passing it with no
 * ancestors.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

/**
 * Toggle created custom group action.
 */
internal class ToggleCreatedCustomGroupAction(private val fragment: AssignmentsWizardFragment) : () -> Unit
{
    /**
     * Invoke.
     */
    override fun invoke()
    {
        // No-op while no created group is held.
        fragment.viewModel.customGroupManager.createdCustomGroup.value?.let()
        {
            fragment.viewModel.toggleGroupSelection(it, emptyList())
        }
    }
}
