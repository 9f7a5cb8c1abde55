package com.dalmetix.motimate.ui.fragments.training.learningPath

import com.dalmetix.motimate.model.training.LearningPath

// When the completed courses of a section are expanded or collapsed, store the expanded state for the section
internal class CompletedCoursesToggleListener(
    private val viewModel: LearningPathViewModel,
    private val section: LearningPath.Section,
) : (Boolean) -> Unit {
    override fun invoke(isExpanded: Boolean) {
        // If sectionsDataById has no entry for this section, the new expanded state is dropped
        // without notice.
        viewModel.sectionsDataById[section.id]?.isCompletedCoursesExpanded = isExpanded
    }
}
