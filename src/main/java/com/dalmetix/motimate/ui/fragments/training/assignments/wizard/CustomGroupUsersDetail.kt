/*
 * Describes the screen's group for a remote log message: its id and name, then an "ancestors" list
 * from screenAncestors(), each entry written by CustomGroupMemberEntry.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.utils.Log

internal class CustomGroupUsersDetail(private val screen:AssignmentsWizardScreen.CustomGroupUsers): Function1<Log.RemoteMessageBuilder, Unit> {
    override fun invoke(builder:Log.RemoteMessageBuilder) {
        builder.key("id", screen.group.id)
        builder.key("name", screen.group.name)
        builder.list("ancestors", screen.screenAncestors(), CustomGroupMemberEntry)
    }
}
