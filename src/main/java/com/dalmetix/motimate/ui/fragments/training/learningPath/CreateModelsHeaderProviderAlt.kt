/*
 * Wraps a learning path, its view model and an optional section as a no-argument function that
 * builds the learning path header model through the view model's companion factory on each call.
 */
package com.dalmetix.motimate.ui.fragments.training.learningPath

import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * Function to create the learning path header model.
 */
internal class CreateModelsHeaderProviderAlt(
    private val learningPath: LearningPath,
    private val viewModel: LearningPathViewModel,
    private val section: LearningPath.Section?,
) : () -> RecyclerAdapter.Model {
    override fun invoke(): RecyclerAdapter.Model {
        return LearningPathViewModel.createLearningPathHeader(learningPath, viewModel, section)
    }
}
