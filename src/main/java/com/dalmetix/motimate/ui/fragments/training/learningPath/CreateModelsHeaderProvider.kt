/*
 * Wraps a learning path, its view model and an optional section as a no-argument function that
 * builds the learning path header model whenever the list asks for it.
 */
package com.dalmetix.motimate.ui.fragments.training.learningPath

import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * Function to create the learning path header model.
 */
internal class CreateModelsHeaderProvider(
    private val learningPath: LearningPath,
    private val viewModel: LearningPathViewModel,
    private val section: LearningPath.Section?,
) : () -> RecyclerAdapter.Model {
    /**
     * A null section is passed to the header factory unchanged.
     */
    override fun invoke(): RecyclerAdapter.Model {
        return LearningPathViewModel.createLearningPathHeader(learningPath, viewModel, section)
    }
}
