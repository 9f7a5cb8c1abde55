package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

/**
 * Open custom groups action.
 */
internal class OpenCustomGroupsAction(private val fragment: AssignmentsWizardFragment) : () -> Unit
{
    /**
     * Invoke.
     */
    override fun invoke() = fragment.viewModel.selectScreen(AssignmentsWizardScreen.CustomGroups)
}
