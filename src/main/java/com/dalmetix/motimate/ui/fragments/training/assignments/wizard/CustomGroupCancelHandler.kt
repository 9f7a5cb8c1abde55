/*
 * When custom group creation is cancelled, logs the cancel remotely, then leaves the custom groups
 * through the fragment's prompting back navigation.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.utils.Log

internal class CustomGroupCancelHandler(private val fragment: AssignmentsWizardFragment) : Function0<Unit> {
    override fun invoke() {
        Log.remote(fragment).info("custom group creation: cancelled")
        fragment.navigateBackFromCustomGroupsWithPrompt()
    }
}
