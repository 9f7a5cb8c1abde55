/*
 * Holds a wall user's id, display name, optional avatar and groups.
 */
package com.dalmetix.motimate.model.pulse

data class WallUser(
    val id: Long,
    val name: String = "",
    val avatarUrl: String? = null,
    val groupIds: List<Long>? = null
)
