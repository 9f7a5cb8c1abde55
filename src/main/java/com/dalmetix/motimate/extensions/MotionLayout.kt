/*
 * MotionLayout helpers that either jump straight to a constraint state or animate toward it,
 * jumping instead when the animation throws.
 */
package com.dalmetix.motimate.extensions

import android.content.res.Resources
import androidx.annotation.IdRes
import androidx.constraintlayout.motion.widget.MotionLayout

fun MotionLayout.setState(@IdRes state: Int) {
    // The width and height come from the whole screen's metrics, not from the layout's own size.
    val displayMetrics = Resources.getSystem().displayMetrics
    setState(state, displayMetrics.widthPixels, displayMetrics.heightPixels)
}

fun MotionLayout.transitionToStateIfNeeded(@IdRes state: Int) {
    if (currentState == state) return

    try {
        transitionToState(state)
    } catch (ex: Throwable) {
        setState(state)
    }
}

fun MotionLayout.transitionFromSourceToDestinationState(@IdRes source: Int, @IdRes destination: Int) {
    setState(source)
    transitionToStateIfNeeded(destination)
}
