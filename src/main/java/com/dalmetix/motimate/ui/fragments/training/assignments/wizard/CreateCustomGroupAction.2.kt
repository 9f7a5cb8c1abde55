package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.utils.Log

/**
 * Create custom group action.
 */
internal class CreateCustomGroupAction(private val fragment: AssignmentsWizardFragment) : () -> Unit
{
    /**
     * Invoke.
     */
    override fun invoke()
    {
        fragment.run()
        {
            Log.d(fragment.fragmentName, CreatingNewCustomGroupMessage)
            // The toggle is handed over, not run; it acts only when createdCustomGroup is set.
            viewModel.createNewCustomGroup(ToggleCreatedCustomGroupAction(fragment))
        }
    }
}
