package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

/**
 * Clear created custom group action.
 */
internal class ClearCreatedCustomGroupAction(private val fragment: AssignmentsWizardFragment) : () -> Unit
{
    /**
     * Invoke.
     */
    override fun invoke() = fragment.viewModel.customGroupManager.clearCreatedCustomGroup()
}
