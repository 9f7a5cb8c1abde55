package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import androidx.compose.runtime.Composable

import com.dalmetix.motimate.ui.fragments.training.assignments.base.Screen
import com.dalmetix.motimate.ui.fragments.training.assignments.view.ErrorScreen

/**
 * Error screen content.
 */
internal class ErrorScreenContent(
    private val throwable: Throwable,
    private val fragment: AssignmentsWizardFragment,
    private val targetScreen: Screen?
) : @Composable () -> Unit
{
    /**
     * Invoke.
     */
    @Composable
    override fun invoke() = ErrorScreen(throwable, onAction = ClearErrorAction(fragment, targetScreen))
}
