/*
 * Wraps a learning path and its view model as a no-argument function that builds a new assigned-by
 * label model through the view model's companion factory each time it is invoked.
 */
package com.dalmetix.motimate.ui.fragments.training.learningPath

import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * Function to create a model for the assigned by label.
 */
internal class CreateModelsAssignedByLabelProvider(
    private val learningPath: LearningPath,
    private val viewModel: LearningPathViewModel,
) : () -> RecyclerAdapter.Model {
    override fun invoke(): RecyclerAdapter.Model {
        return LearningPathViewModel.createAssignedByLabel(learningPath, viewModel)
    }
}
