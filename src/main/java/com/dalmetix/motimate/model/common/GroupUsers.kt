/*
 * Pairs a minimal group, holding only id and name, with its users.
 */
package com.dalmetix.motimate.model.common

data class GroupUsers(
    val group: Group,
    val users: List<UserProfile>,
) {
    data class Group(
        val id: Long,
        val name: String,
    )
}
