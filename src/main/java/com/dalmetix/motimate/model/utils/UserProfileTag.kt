/*
 * Wraps a user profile id so that it can be attached to a Retrofit request as a tag.
 */
package com.dalmetix.motimate.model.utils

data class UserProfileTag(
    val userProfileId: Long
)
