/*
 * Supplies a fixed screen-switching message string through a no-argument function.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

/**
 * Switching screens message.
 */
internal object SwitchingScreensMessage : () -> String
{
    override fun invoke() = "Switching screens"
}
