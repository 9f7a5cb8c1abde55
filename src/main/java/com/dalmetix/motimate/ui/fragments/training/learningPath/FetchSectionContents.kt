package com.dalmetix.motimate.ui.fragments.training.learningPath

import com.dalmetix.motimate.model.training.LearningPath

// This function is used to fetch the contents of the selected section from the server and return it.
internal suspend fun LearningPathViewModel.fetchSectionContents(sections: List<LearningPath.Section>): LearningPath.Section =
    api.learningPathSection(sections[selectedSectionIndex].slug)
