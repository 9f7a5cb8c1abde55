/*
 * Adapts a Boolean callback to a suspending call that receives an optional throwable.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

class PostLikeCompletion(private val completion: (Boolean) -> Unit) {
    /**
     * Passes true when a throwable is given and false when it is null.
     */
    suspend operator fun invoke(e: Throwable?) = completion(e != null)
}
