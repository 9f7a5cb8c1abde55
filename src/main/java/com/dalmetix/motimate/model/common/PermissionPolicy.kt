/*
 * Turns a list of granted actions into boolean flags; each flag rescans the list on every read,
 * and hasAnyPermission is true once any of the four actions appears.
 */
package com.dalmetix.motimate.model.common

import com.google.gson.annotations.SerializedName

data class PermissionPolicy(
        val permissions: List<Permission>
) {
    val isFollowable: Boolean get() = has(Permission.ActionType.FOLLOW)
    val isUpdatable: Boolean get() = has(Permission.ActionType.UPDATE)
    val isDestroyable: Boolean get() = has(Permission.ActionType.DESTROY)
    val isReportable: Boolean get() = has(Permission.ActionType.REPORT)

    val hasAnyPermission get() = isFollowable || isUpdatable || isDestroyable || isReportable

    /**
     * True when at least one entry matches; entries whose action is null never match.
     */
    private fun has(action: Permission.ActionType): Boolean = permissions.any {
        it.action == action
    }

    data class Permission(
            val action: ActionType?
    ) {
        /**
         * Gson reads these actions from the lowercase JSON names below.
         */
        enum class ActionType {
            @SerializedName("follow")
            FOLLOW,
            @SerializedName("update")
            UPDATE,
            @SerializedName("destroy")
            DESTROY,
            @SerializedName("report")
            REPORT
        }
    }
}
