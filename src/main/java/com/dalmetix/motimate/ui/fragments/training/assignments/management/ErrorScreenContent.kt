/*
 * Shows the error screen for a throwable. Its action clears the error in the view model with the
 * target screen, which may be null, and passes along a lambda that dismisses the fragment.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import androidx.compose.runtime.Composable
import com.dalmetix.motimate.ui.fragments.training.assignments.base.Screen
import com.dalmetix.motimate.ui.fragments.training.assignments.view.ErrorScreen

internal class ErrorScreenContent(
    private val throwable: Throwable,
    private val fragment: AssignmentsManagementFragment,
    private val targetScreen: Screen?
) {
    @Composable
    fun Content() {
        ErrorScreen(
            error = throwable,
            onAction = {
                fragment.viewModel.clearError(targetScreen) {
                    fragment.dismiss()
                }
            }
        )
    }
}
