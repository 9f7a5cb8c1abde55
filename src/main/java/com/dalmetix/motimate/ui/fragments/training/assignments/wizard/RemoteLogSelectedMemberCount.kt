/*
 * Logs the view model's selected member count under "count", read at the moment the builder runs
 * this function.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.utils.Log

internal class RemoteLogSelectedMemberCount(private val fragment:AssignmentsWizardFragment): Function1<Log.RemoteMessageBuilder, Unit> {
    override fun invoke(builder:Log.RemoteMessageBuilder) {
        builder.key("count", fragment.viewModel.selectedMembersCount.value)
    }
}
