/*
 * Produces, only on invoke, a message naming the post through its toString, along with the new
 * text.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel

internal class UpdatingPostMessage (private val model: WallPostModel,
                                    private val text: String
) : Function0<String> {

    override fun invoke(): String {

        return "Updating post $model to $text"

    }

}
