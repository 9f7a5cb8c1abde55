/*
 * Reacts to status changes reported by a learning path header. Only REMOVE_FROM_LIST does work: it
 * rebuilds the list models for the captured learning path and section and pushes them to the view
 * model through onData. Every other status is ignored.
 */
package com.dalmetix.motimate.ui.fragments.training.learningPath

import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.ui.fragments.training.learningPath.models.LearningPathHeaderModel

/**
 * Function to handle status changes of the learning path header.
 */
internal class LearningPathHeaderStatusHandler(
    private val viewModel: LearningPathViewModel,
    private val learningPath: LearningPath,
    private val section: LearningPath.Section?,
) : (LearningPathHeaderModel, LearningPathHeaderModel.Status) -> Unit {
    override fun invoke(model: LearningPathHeaderModel, status: LearningPathHeaderModel.Status) {
        when (status) {
            // Passes false as the third createModels argument, whereas AssignButtonClickHandler
            // passes true.
            LearningPathHeaderModel.Status.REMOVE_FROM_LIST -> {
                // Update the list
                viewModel.onData(viewModel.createModels(
                    learningPath,
                    section,
                    false
                ))
            }
            else -> {}
        }
    }
}
