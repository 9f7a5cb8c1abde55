/*
 * Forwards an entered name unchanged to the ok callback it wraps.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

class NameCallback(private val ok: (name: String) -> Unit)
    : (String) -> Unit {
    override fun invoke(name: String) {
        ok.invoke(name)
    }
}
