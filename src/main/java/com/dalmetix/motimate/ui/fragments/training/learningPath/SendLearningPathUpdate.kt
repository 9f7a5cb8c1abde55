package com.dalmetix.motimate.ui.fragments.training.learningPath

import com.google.gson.JsonObject
import com.dalmetix.motimate.model.training.LearningPath

/**
 * This function is used to send the learning path update to the server and return its response.
 */
internal suspend fun LearningPathViewModel.sendLearningPathUpdate(path: LearningPath, body: JsonObject): LearningPath =
    api.updateLearningPath(path.slug, body)
