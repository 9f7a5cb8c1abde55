/*
 * Wraps users, each with optional match results and membership ids, and exposes them through
 * ItemsList's items.
 */
package com.dalmetix.motimate.model.training.assignments

import com.google.gson.annotations.SerializedName

data class AssignmentsUsers(
    val users: List<User>
) : ItemsList<AssignmentsUsers.User> {
    data class User(
        val id: Long,
        val name: String,
        val results: List<Result>?,
        val membershipIds: List<Long>?
    ) {
        /**
         * A null membershipIds yields false, not null, because of the == true comparison.
         */
        fun isMember(groupId: Long) = membershipIds?.contains(groupId) == true
    }

    data class Result(
        val matchType: ResultType,
        val term: String
    )

    override val items: List<User> get() = users

    enum class ResultType {
        /**
         * Gson maps the lowercase JSON strings to these constants.
         */
        @SerializedName("user") USER,
        @SerializedName("position") POSITION
    }
}
