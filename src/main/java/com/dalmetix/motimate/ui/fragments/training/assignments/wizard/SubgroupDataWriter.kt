/*
 * Logs a subgroup screen's last ancestor as id and name and the rest as a list, and an empty path
 * makes last() throw.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.Log.RemoteMessageBuilder

internal class SubgroupDataWriter(
    private val screen: AssignmentsWizardScreen.Subgroups,
) : (Log.RemoteMessageBuilder) -> Unit {
    override fun invoke(builder: RemoteMessageBuilder) {
        builder.key("id", screen.ancestors.last().id)
        builder.key("name", screen.ancestors.last().name)
        // For [A, B, C], C fills the id and name keys and the list holds A and B.
        builder.list("ancestors", screen.ancestors.take(screen.ancestors.size - 1), AncestorKeyWriter)
    }
}
