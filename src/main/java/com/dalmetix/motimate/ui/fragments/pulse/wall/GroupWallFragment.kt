/*
 * Group pulse wall on top of the base wall fragment, created like the main wall; its remote-log
 * domain carries the group id.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall

import com.dalmetix.motimate.ui.fragments.pulse.PulseViewModel
import com.dalmetix.motimate.ui.fragments.pulse.wall.base.BaseWallFragment
import com.dalmetix.motimate.utils.Log

class GroupWallFragment(pageHandler: PulseViewModel.PageHandler? = null) :
    BaseWallFragment(pageHandler) {

    companion object {

        fun newInstance(pageHandler: PulseViewModel.PageHandler): GroupWallFragment {
            return GroupWallFragment(pageHandler).apply {
                arguments = pageArguments(pageHandler)
            }
        }
    }

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        super.remoteLogSetup(builder)
        // If parameters or its group is null, the string template writes the literal text null
        // into the domain.
        builder.domain("Pulse group wall ${parameters?.group?.id}")
    }
}
