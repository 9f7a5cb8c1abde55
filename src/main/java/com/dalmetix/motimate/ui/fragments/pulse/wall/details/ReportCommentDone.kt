/*
 * Suspending step that runs an optional callback when reporting a comment finishes.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

class ReportCommentDone(private val completion: (() -> Unit)?) {
    /**
     * A null callback makes this call do nothing.
     */
    suspend operator fun invoke() {
        completion?.invoke()
    }
}
