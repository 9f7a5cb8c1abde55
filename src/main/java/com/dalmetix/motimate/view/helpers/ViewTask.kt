package com.dalmetix.motimate.view.helpers

import android.view.View

/**
 * Defines the view related task that needs to be run on action on the view.
 *
 * @property view The view to run the task on.
 * @property handler The handler to run.
 *
 */
class ViewTask(private val view: View, private val handler: (View, () -> Unit) -> Unit) : Task() {

    override fun run() {
        // The handler is given proceed and decides when, or whether, to invoke it.
        handler(view, ::proceed)
    }
}
