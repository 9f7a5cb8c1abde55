/*
 * Permission flags read from JSON, with a settable rawJSON text and a Wrapper for payloads nested
 * under a permissions member.
 */
package com.dalmetix.motimate.model.app

import com.google.gson.annotations.SerializedName

data class Permissions(
    val insights: Boolean,
    @SerializedName("can_manage_group_admin_assignments")
    val groupAdminAssignments: Boolean
) {
    var rawJSON: String? = null

    data class Wrapper(val permissions: Permissions)
}
