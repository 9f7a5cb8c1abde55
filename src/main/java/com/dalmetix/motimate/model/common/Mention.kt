/*
 * Identifies a mentioned user, with optional avatar and group memberships.
 */
package com.dalmetix.motimate.model.common

data class Mention(
        val id: Long,
        val name: String,
        val avatarUrl: String? = null,
        val groupIds: List<Long>? = null
)
