/*
 * Models the management flow's screens as a sealed hierarchy in which each screen works out its
 * own back and forward moves. previous() sends a group or the custom groups list back to Groups
 * and pops one ancestor off custom subgroups. next() advances the flow and turns any reported
 * throwable into an Error that keeps the screen it came from.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.ui.fragments.training.assignments.base.Screen

sealed class AssignmentsManagementScreen : Screen {
    object None : AssignmentsManagementScreen()
    object CustomGroups : AssignmentsManagementScreen()
    class CustomSubgroups(
        val ancestors: List<AssignmentsGroups.Group>,
        val rootScreen: Screen? = null,
        val excludeGroupId: Long? = null,
    ): AssignmentsManagementScreen()
    object Groups : AssignmentsManagementScreen()
    class Group(val group: AssignmentsGroups.Group) : AssignmentsManagementScreen()
    object Success : AssignmentsManagementScreen()
    class Error(val throwable: Throwable, val targetScreen: Screen? = null) : AssignmentsManagementScreen()

    override fun previous(): Screen {

        val last = this

        return when {
            last is Group -> {
                Groups
            }
            last == CustomGroups -> {
                Groups
            }
            last is CustomSubgroups -> {
                // Example: ancestors [A, B] give CustomSubgroups([A]) with the same root and
                // exclusion, while [A] or an empty list leads to rootScreen, or to CustomGroups
                // when that is null.
                if (last.ancestors.count() <= 1)
                    last.rootScreen ?: CustomGroups
                else
                    CustomSubgroups(last.ancestors.dropLast(1), last.rootScreen, last.excludeGroupId)
            }
            else -> {
                // None, Groups, Success and Error have no earlier screen, so they return
                // themselves.
                last
            }
        }
    }

    override fun next(throwable: Throwable?): Screen {

        val last = this

        return when {
            last == None -> {
                Groups
            }
            last == CustomGroups -> {
                // A non-null throwable wins over normal progress, and the Error keeps this screen
                // as its target.
                if (throwable != null)
                    Error(throwable, last) else Groups
            }
            last is CustomSubgroups -> {
                if (throwable != null)
                    Error(throwable, last) else Groups
            }
            last is Group -> {
                if (throwable != null)
                    Error(throwable, last) else Success
            }
            else -> {
                last
            }
        }
    }

    override fun screenAncestors(): List<AssignmentsGroups.Group>? =
        if (this is CustomSubgroups)
            ancestors
        else null

    override fun isError(): Boolean = this is Error
}
