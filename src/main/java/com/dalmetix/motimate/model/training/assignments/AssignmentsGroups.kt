/*
 * Models the groups used for assignments, with flags computed from raw server fields. Two builders
 * give two ways to change a group. UpdateBuilder gathers only the fields that were set into a
 * JsonObject of string properties. Builder copies an existing Group, overrides the name or counts,
 * and returns a new Group that keeps the same id.
 */
package com.dalmetix.motimate.model.training.assignments

import com.google.gson.JsonObject

data class AssignmentsGroups(val groups: List<Group>) : ItemsList<AssignmentsGroups.Group> {

    override val items: List<Group> get() = groups

    data class Group(
        val id: Long,
        val name: String,
        val scope: String?,
        val usersCount: Int,
        val assignmentsCount: Int?,
        val adminGroupParentId: Long?,
        val rootGroupId: Long?,
        private val leaf: Boolean?
    ) {

        /**
         * True only when leaf is explicitly false; a null leaf counts as having no children.
         */
        val hasChildren: Boolean get() = leaf == false
        /**
         * A null count and a count of zero both mean no assignments.
         */
        val hasAssignments: Boolean get() = assignmentsCount != null && assignmentsCount > 0
        /**
         * The admin parent wins; the root group id is used only when it is null, and both null
         * gives null.
         */
        val parentId: Long? get() = adminGroupParentId ?: rootGroupId
        val isCustomGroup: Boolean get() = scope == CUSTOM_GROUP_SCOPE

        fun update(): UpdateBuilder = UpdateBuilder()
        fun cloneUpdated(): Builder = Builder(this)

        companion object {
            const val CUSTOM_GROUP_SCOPE = "ADMIN_GROUP"
        }

        class UpdateBuilder {

            private val changes: MutableMap<String, String> = mutableMapOf()

            fun name(name: String): UpdateBuilder {
                changes["name"] = name
                return this
            }

            /**
             * Returns null when nothing was set, so callers can skip the update. Otherwise each
             * change becomes a string property, e.g. name("Sales") gives {"name":"Sales"}.
             * Repeated calls overwrite the same key, so the last one wins.
             */
            fun apply(): JsonObject? {
                if (changes.isEmpty()) {
                    return null
                }

                return JsonObject().apply {
                    changes.forEach { (key, value) ->
                        addProperty(key, value)
                    }
                }
            }
        }

        /**
         * Scope, parent ids and leaf have no setters, so they are always copied unchanged from the
         * source group.
         */
        class Builder(private val group: Group) {
            private var name: String = group.name
            private var scope: String? = group.scope
            private var usersCount: Int = group.usersCount
            private var assignmentsCount: Int? = group.assignmentsCount
            private var adminGroupParentId: Long? = group.adminGroupParentId
            private var rootGroupId: Long? = group.rootGroupId
            private var leaf: Boolean? = group.leaf

            fun name(name: String): Builder {
                this.name = name
                return this
            }

            fun userCount(usersCount: Int): Builder {
                this.usersCount = usersCount
                return this
            }

            fun assignmentsCount(assignmentsCount: Int?): Builder {
                this.assignmentsCount = assignmentsCount
                return this
            }

            /**
             * Each call builds a new Group with the source id, and the source group is left
             * untouched.
             */
            fun get(): Group = Group(
                id = group.id,
                name = name,
                scope = scope,
                usersCount = usersCount,
                assignmentsCount = assignmentsCount,
                adminGroupParentId = adminGroupParentId,
                rootGroupId = rootGroupId,
                leaf = leaf
            )
        }
    }

    data class Wrapper(val group: Group)
}
