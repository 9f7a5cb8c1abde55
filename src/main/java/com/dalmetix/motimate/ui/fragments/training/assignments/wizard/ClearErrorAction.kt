package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.ui.fragments.training.assignments.base.Screen

/**
 * Clear error action.
 */
internal class ClearErrorAction(
    private val fragment: AssignmentsWizardFragment,
    private val targetScreen: Screen?
) : () -> Unit
{
    /**
     * Invoke.
     */
    override fun invoke() = fragment.viewModel.clearError(targetScreen, DismissWizardAction(fragment))
}
