/*
 * Defers formatting a follow-update message until invoke, embedding the follow flag and the post's
 * toString output.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel

internal class UpdatingPostFollowMessage (private val follow: Boolean,
                                          private val model: WallPostModel)
    : Function0<String> {

    override fun invoke(): String {

        return "Updating follow to $follow for post $model"

    }

}
