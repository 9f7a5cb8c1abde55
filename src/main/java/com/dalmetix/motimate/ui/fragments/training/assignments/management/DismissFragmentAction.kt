/*
 * Function object that dismisses the given management fragment when invoked.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

class DismissFragmentAction(private val fragment: AssignmentsManagementFragment)
    : () -> Unit {
    override fun invoke() {
        fragment.dismiss()
    }
}
