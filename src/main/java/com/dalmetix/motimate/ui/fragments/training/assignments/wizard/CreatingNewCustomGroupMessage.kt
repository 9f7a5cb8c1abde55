package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

/**
 * Creating new custom group message.
 */
internal object CreatingNewCustomGroupMessage : () -> String
{
    // A () -> String, so Log.d receives it as a message supplier.
    override fun invoke() = "Creating new custom group"
}
