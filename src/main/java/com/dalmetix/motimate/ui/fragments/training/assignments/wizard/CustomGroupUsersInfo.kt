/*
 * Nests the screen's group details under one "group_data" key, building a new
 * CustomGroupUsersDetail from the same screen on each call.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.utils.Log

internal class CustomGroupUsersInfo(private val screen:AssignmentsWizardScreen.CustomGroupUsers): Function1<Log.RemoteMessageBuilder, Unit> {
    override fun invoke(builder:Log.RemoteMessageBuilder) {
        builder.key("group_data", CustomGroupUsersDetail(screen))
    }
}
