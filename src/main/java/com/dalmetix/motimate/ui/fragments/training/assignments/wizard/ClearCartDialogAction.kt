/*
 * Confirms with the user before emptying the fragment's assignments shopping cart; the cart is
 * cleared and logged remotely only on the positive button.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import androidx.appcompat.app.AlertDialog

import com.dalmetix.motimate.R
import com.dalmetix.motimate.utils.Log

/**
 * Clear cart dialog action.
 */
internal class ClearCartDialogAction(private val fragment: AssignmentsWizardFragment) : () -> Unit
{
    /**
     * Invoke.
     */
    override fun invoke()
    {
        // A detached fragment has no context, so no dialog can be built.
        val context = fragment.context ?: return

        // do nothing if the assignments shopping cart is empty
        if (fragment.assignmentsShoppingCart.isEmpty()) return

        // Cancel, or a tap outside the dialog, leaves the cart untouched.
        AlertDialog.Builder(context).setCancelable(true)
            .setMessage(R.string.clearLearningsDialogTitle)
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .setPositiveButton(R.string.gaaClearSelection) { _, _ -> fragment.assignmentsShoppingCart.clear(); Log.remote(fragment).info("cleared") }
            .show()
    }
}
