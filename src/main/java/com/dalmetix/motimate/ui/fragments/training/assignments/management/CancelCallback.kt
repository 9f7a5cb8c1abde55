/*
 * Invokes the optional cancel lambda, doing nothing when it is null.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

class CancelCallback(private val cancel: (() -> Unit)?)
    : () -> Unit {
    override fun invoke() {
        cancel?.invoke()
    }
}
