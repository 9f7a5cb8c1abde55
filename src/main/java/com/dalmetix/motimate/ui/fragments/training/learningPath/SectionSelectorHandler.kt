/*
 * Handles a tab pick by looking up the section in the cached learning path, recording the choice
 * in the view model, posting it and reloading.
 */
package com.dalmetix.motimate.ui.fragments.training.learningPath

import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.viewmodels.recycler.models.TabSelectorModel

/**
 * When a section is selected, post it to the live data and reload.
 */
internal class SectionSelectorHandler(
    private val viewModel: LearningPathViewModel,
) : (TabSelectorModel, Int, Int) -> Unit {
    override fun invoke(tabSelectorModel: TabSelectorModel, tab: Int, sectionIndex: Int) {
        // Does nothing if no learning path or sections are cached.
        val section = viewModel.cachedLearningPath?.sections?.get(sectionIndex) ?: return
        viewModel.isLoadFromSectionChange = true
        // Set before load so that fetchSectionContents fetches this section's slug.
        viewModel.selectedSectionIndex = sectionIndex
        viewModel.sectionSelected.postValue(section)
        viewModel.load()
    }
}
