/*
 * Describes a toolbar entry: a label from a resource or text, flags and a click action.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

internal data class ToolbarItem(
    val stringResource: Int? = null,
    val title: String? = null,
    val isDangerous: Boolean = false,
    val enabled: Boolean = true,
    val action: () -> Unit,
)
