/*
 * Edits a ConstraintLayout's constraints through a cloned ConstraintSet that the handler changes
 * before it is applied back; connect joins the given side of one view to the same side of another.
 */
package com.dalmetix.motimate.extensions

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

fun ConstraintLayout.addConstraints(handler: ConstraintSet.() -> Unit) {
    ConstraintSet().apply {
        clone(this@addConstraints)
        handler(this)
        applyTo(this@addConstraints)
    }
}

fun ConstraintSet.connect(startId: Int, endId: Int, direction: Int) = connect(startId, direction, endId, direction)
