/*
 * Accepts a string and ignores it, so assignment creation has no follow-up here.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

internal object CreateAssignmentCallback : (String) -> Unit {
    override fun invoke(it: String) {}
}
