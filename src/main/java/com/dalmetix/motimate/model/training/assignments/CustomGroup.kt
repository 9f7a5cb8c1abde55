/*
 * Holds three plain id lists: groups, users and excluded users.
 */
package com.dalmetix.motimate.model.training.assignments

data class CustomGroup(
    val groupIds: List<Long>,
    val userIds: List<Long>,
    val excludedUserIds: List<Long>
)
