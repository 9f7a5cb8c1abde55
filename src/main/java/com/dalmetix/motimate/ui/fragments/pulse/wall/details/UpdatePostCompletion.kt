/*
 * Invokes the completion callback when given; null makes this a no-op.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

internal fun updatePostCompletion(completion: (() -> Unit)?) {

    // Call the completion
    completion?.invoke()

}
