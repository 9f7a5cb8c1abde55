package com.dalmetix.motimate.ui.fragments.training.learningPath

import com.dalmetix.motimate.model.training.LearningPath

// This function is used to fetch the full learning path from the server
internal suspend fun LearningPathViewModel.fetchLearningPath(): LearningPath =
    api.learningPath(learningPathSlug!!)
