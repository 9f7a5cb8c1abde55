package com.dalmetix.motimate.model.app

import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.model.common.UserModel

data class AuthenticatedUserProfile(
    override val id: Long,
    val sid: String?,
    override val name: String,
    override val email: String?,
    override val avatarUrl: String?,
    override val phoneNumber: String?,
    val employeeNumber: String?,
    val preferredLanguage: String?,
    override val groups: List<Group>?,
    var rawJSON: String? = null
): UserModel {

    /** Returns the group that matches the given Id, or null if there are no groups */
    fun group(id: Long): Group? {
        // Null comes back when groups is null or holds no group with this id.
        return groups?.firstOrNull { it.id == id }
    }
    /**
     * This function will return true if the other profile has the same:
     *  - employee number
     *  - phone number
     *  - email
     */
    fun isSameProfile(other: AuthenticatedUserProfile?): Boolean {
        // Id, sid and name are not compared, and a null on both sides counts as a match.
        if (other == null) return false
        if (other.employeeNumber != employeeNumber) {
            // different employee number
            return false
        }
        if (other.phoneNumber != phoneNumber) {
            // different phone number
            return false
        }
        if (other.email != email) {
            // different email
            return false
        }
        return true
    }
}
