package com.dalmetix.motimate.ui.fragments.training.learningPath

import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.viewmodels.recycler.models.ButtonModel

/**
 * Function to handle the assign button click.
 * It toggles the learning path in the shopping cart and refreshes the interface.
 */
internal class AssignButtonClickHandler(
    private val viewModel: LearningPathViewModel,
    private val learningPath: LearningPath,
) : (ButtonModel) -> Unit {
    override fun invoke(button: ButtonModel) {
        // Add or remove the learning path in the shopping cart
        viewModel.isLoadFromAssignmentChange = true
        // The flag is set before the cart toggle, so it is already true when the list is rebuilt.
        // The rebuild uses the view model's selected section, not one captured here.
        viewModel.assignmentsShoppingCart.toggleSelection(learningPath)
        // Update the interface
        viewModel.onData(viewModel.createModels(
            learningPath,
            viewModel.selectedSection,
            true
        ))
    }
}
