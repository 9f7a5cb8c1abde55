/*
 * Returns to the root screen only while a CustomSubgroups screen with a non-null rootScreen is
 * current; otherwise nothing changes.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

internal suspend fun AssignmentsManagementViewModel.selectRootScreenOfSubgroups() {
    (currentScreen.value as? AssignmentsManagementScreen.CustomSubgroups)?.rootScreen?.let {
        selectScreen(it)
    }
}
