/*
 * Passes a search request, with its optional id and search text, unchanged to the view model's
 * member search.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

internal class CustomGroupUsersSearch(private val fragment:AssignmentsWizardFragment): Function2<Long?, String, Unit> {
    override fun invoke(id:Long?,search:String) {
        fragment.viewModel.searchMembers(id, search)
    }
}
