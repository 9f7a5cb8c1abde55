package com.dalmetix.motimate.ui.fragments.training.assignments.management

/**
 * Navigates back from the custom groups screen, with a prompt where the fragment requires one. Action.
 *
 * @property fragment `AssignmentsManagementFragment` instance.
 * @constructor Instantiates the lambda.
 */
class NavigateBackFromCustomGroupsAction(
    private val fragment: AssignmentsManagementFragment
) : (() -> Unit) {
    /**
     * The fragment decides whether a prompt appears; this action only forwards the back request.
     */
    override fun invoke() = fragment.navigateBackFromCustomGroupsWithPrompt()
}
