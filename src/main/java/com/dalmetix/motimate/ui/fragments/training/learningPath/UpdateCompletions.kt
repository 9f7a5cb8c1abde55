package com.dalmetix.motimate.ui.fragments.training.learningPath

import com.dalmetix.motimate.model.training.EntityCompletion
import com.dalmetix.motimate.model.training.LearningPath

/**
 * This function is used to update the completions of the given learning path and return them.
 */
internal suspend fun LearningPathViewModel.updateCompletions(path: LearningPath): List<EntityCompletion>? =
    checkAndUpdateCompletionsAsync(api, path.id, EntityCompletion.Type.LEARNING_PATH)
