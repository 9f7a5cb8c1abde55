package com.dalmetix.motimate.ui.fragments.training.learningPath

import com.dalmetix.motimate.model.training.LearningPath

// Passes the completion of a learning path favorite update to the view model's completion handler
internal class ToggleFavoriteErrorHandler(
    private val path: LearningPath,
    private val viewModel: LearningPathViewModel,
) : (Throwable?) -> Unit {
    /**
     * error is nullable and passed on unchanged, so the completion handler also receives the null
     * case.
     */
    override fun invoke(error: Throwable?) {
        LearningPathViewModel.toggleLearningPathFavoriteCompletionHandler(path, viewModel, error)
    }
}
