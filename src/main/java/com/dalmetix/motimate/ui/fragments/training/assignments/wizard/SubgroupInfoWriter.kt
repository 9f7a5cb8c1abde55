/*
 * Nests the subgroup screen's data under one "group_data" key and builds a fresh
 * SubgroupDataWriter on each call to fill it in.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.Log.RemoteMessageBuilder

internal class SubgroupInfoWriter(private val screen: AssignmentsWizardScreen.Subgroups) :
    (Log.RemoteMessageBuilder) -> Unit {
    override fun invoke(builder: RemoteMessageBuilder) {
        builder.key("group_data", SubgroupDataWriter(screen))
    }
}
