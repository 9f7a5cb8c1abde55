/*
 * Maps wall users to mentions and pairs both lists so a picked mention can be traced back to its
 * user.
 */
package com.dalmetix.motimate.ui.fragments.pulse.utils

import com.dalmetix.motimate.extensions.isIndexValid
import com.dalmetix.motimate.model.common.Mention
import com.dalmetix.motimate.model.pulse.WallUser

fun List<WallUser>.toMentions(): List<Mention> = map {
    Mention(id = it.id, name = it.name, avatarUrl = it.avatarUrl, groupIds = it.groupIds)
}

fun List<WallUser>.toMentionsAndUsers() = Pair(this, toMentions())

fun Pair<List<WallUser>, List<Mention>>.wallUserForMention(mention: Mention): WallUser? {
    // The index found in the mention list is reused on the user list, which lines up when the pair
    // comes from toMentionsAndUsers.
    val wallUserIndex = second.indexOfFirst { it.id == mention.id }
    if (!first.isIndexValid(wallUserIndex)) {
        return null
    }
    return first[wallUserIndex]
}
