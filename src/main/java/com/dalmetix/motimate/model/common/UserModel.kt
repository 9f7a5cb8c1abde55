package com.dalmetix.motimate.model.common

/**
 * avatarUrl is the only nullable property; phone and email are non-null.
 */
interface UserModel {

    val id: Long

    val name: String

    val phoneNumber: String

    val email: String

    val avatarUrl: String?

    val groups: List<Group>
}
