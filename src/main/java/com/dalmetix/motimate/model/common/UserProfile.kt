/*
 * User record whose groups can be narrowed to the ones at the largest level.
 */
package com.dalmetix.motimate.model.common

data class UserProfile(
    override val id: Long,
    override val name: String,
    override val email: String?,
    override val phoneNumber: String?,
    override val avatarUrl: String?,
    override val groups: List<Group>?
) : UserModel {

    /**
     * The top level is taken only from groups with a name, but unnamed groups at that level are
     * still kept. With levels 1, 2, 2 it returns both level-2 groups, and a null groups list gives
     * null.
     */
    fun getLowestLevelGroups(): List<Group>? {
        return groups
            ?.filter { it.name.isNotEmpty() }
            ?.maxByOrNull { it.level }
            ?.level
            .let { maxLevel ->
                groups?.filter { it.level == maxLevel }
            }
    }
}
