/*
 * Models each step of an assignment wizard as one closed set of screen types, with the navigation
 * rules defined on the screen itself. Calling next moves forward and turns a given throwable into
 * an Error screen. Calling previous moves back, removing one level at a time from the ancestor
 * path of nested group screens. Any screen without a rule returns itself.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.ui.fragments.training.assignments.base.Screen

sealed class AssignmentsWizardScreen: Screen {
    object None: AssignmentsWizardScreen()
    object Learnings: AssignmentsWizardScreen()
    object CustomGroups: AssignmentsWizardScreen()
    class CustomSubgroups(val ancestors: List<AssignmentsGroups.Group>): AssignmentsWizardScreen()
    class CustomGroupUsers(val group: AssignmentsGroups.Group): AssignmentsWizardScreen()
    object Groups: AssignmentsWizardScreen()
    class Subgroups(val ancestors: List<AssignmentsGroups.Group>): AssignmentsWizardScreen()
    object Playlists: AssignmentsWizardScreen()
    object Success: AssignmentsWizardScreen()
    class Error(
        val throwable: Throwable,
        val targetScreen: Screen? = null
    ): AssignmentsWizardScreen()

    /**
     * Example: Subgroups([a, b]) goes back to Subgroups([a]), and Subgroups([a]) goes back to
     * Groups.
     */
    override fun previous(): AssignmentsWizardScreen = when (this) {
        is Groups -> Learnings
        is Subgroups -> if (ancestors.size > 1) Subgroups(ancestors.dropLast(1)) else Groups
        is CustomGroups -> Groups
        is CustomSubgroups -> if (ancestors.size > 1) CustomSubgroups(ancestors.dropLast(1)) else CustomGroups
        is CustomGroupUsers -> Groups
        is Playlists -> Groups
        else -> this
    }

    /**
     * An error on CustomGroups or CustomSubgroups keeps this screen as the Error target, while a
     * Playlists error has no target.
     */
    override fun next(throwable: Throwable?): AssignmentsWizardScreen = when (this) {
        is None -> Learnings
        is Learnings -> Groups
        is Groups -> Playlists
        is CustomGroups -> throwable?.let { Error(throwable, this) }
            ?: Groups
        is CustomSubgroups -> throwable?.let { Error(throwable, this) }
            ?: Groups
        is Subgroups -> Playlists
        is Playlists -> throwable?.let { Error(throwable) }
            ?: Success
        else -> this
    }

    /**
     * Subgroups also holds ancestors but still returns null here.
     */
    override fun screenAncestors(): List<AssignmentsGroups.Group>? =
        if (this is CustomSubgroups) ancestors else null

    override fun isError(): Boolean = this is Error
}
