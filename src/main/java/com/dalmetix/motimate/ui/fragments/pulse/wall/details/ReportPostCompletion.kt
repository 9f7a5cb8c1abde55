/*
 * Invokes the given callback once if present; null does nothing.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

internal fun reportPostCompletion(completion: (() -> Unit)?) {

    // Call the completion
    completion?.invoke()

}
