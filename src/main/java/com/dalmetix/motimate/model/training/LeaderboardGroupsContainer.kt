/*
 * Wraps the list of leaderboard groups and reports whether it has any entries.
 */
package com.dalmetix.motimate.model.training

import com.dalmetix.motimate.model.common.Group

data class LeaderboardGroupsContainer(
        val groups: List<Group>
) {
    val isEmpty: Boolean
        get() = groups.isEmpty()

    val isNotEmpty: Boolean
        get() = !isEmpty
}
