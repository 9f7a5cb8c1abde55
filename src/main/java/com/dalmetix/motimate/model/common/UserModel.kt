package com.dalmetix.motimate.model.common

/**
 * id and name are always present; the contact details and groups may be null.
 */
interface UserModel {

    val id: Long

    val name: String

    val phoneNumber: String?

    val email: String?

    val avatarUrl: String?

    val groups: List<Group>?
}
