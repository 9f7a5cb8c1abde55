package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

/**
 * Next screen action.
 */
internal class NextScreenAction(private val fragment: AssignmentsWizardFragment) : () -> Unit
{
    /**
     * Invoke.
     */
    override fun invoke() = fragment.viewModel.nextScreen()
}
