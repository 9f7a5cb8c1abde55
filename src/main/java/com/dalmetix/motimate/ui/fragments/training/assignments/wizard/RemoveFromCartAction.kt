package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.TrainingModel

/**
 * Remove from cart action.
 */
internal class RemoveFromCartAction(private val fragment: AssignmentsWizardFragment) : (TrainingModel) -> Unit
{
    /**
     * Invoke.
     */
    override fun invoke(it: TrainingModel) = fragment.assignmentsShoppingCart.remove(it)
}
