/*
 * Fills the completed-courses collapsing parameters for one section so the list keeps its expanded
 * or collapsed state: the state is read from the view model's sectionsDataById entry for the
 * section and written back there by CompletedCoursesToggleListener.
 */
package com.dalmetix.motimate.ui.fragments.training.learningPath

import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.viewmodels.recycler.helpers.TrainingModelsListBuilder

// Configures the collapsing of the completed courses of a section
internal class CompletionCollapsingConfigurer(
    private val viewModel: LearningPathViewModel,
    private val section: LearningPath.Section,
) : (TrainingModelsListBuilder.CompletionCollapsingParameters) -> Unit {
    override fun invoke(parameters: TrainingModelsListBuilder.CompletionCollapsingParameters) {
        parameters.recyclerProvider = viewModel.recyclerProvider
        // The `== true` check makes a section with no entry in sectionsDataById start collapsed.
        parameters.isExpanded = viewModel.sectionsDataById[section.id]?.isCompletedCoursesExpanded == true
        parameters.toggleValueHandler(CompletedCoursesToggleListener(viewModel, section))
    }
}
