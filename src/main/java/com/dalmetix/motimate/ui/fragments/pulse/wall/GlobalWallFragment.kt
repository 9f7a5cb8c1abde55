/*
 * Main pulse wall on top of the base wall fragment; only its remote-log domain differs, added
 * after the base setup.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall

import com.dalmetix.motimate.ui.fragments.pulse.PulseViewModel
import com.dalmetix.motimate.ui.fragments.pulse.wall.base.BaseWallFragment
import com.dalmetix.motimate.utils.Log

class GlobalWallFragment(pageHandler: PulseViewModel.PageHandler? = null) :
    BaseWallFragment(pageHandler) {

    companion object {

        fun newInstance(pageHandler: PulseViewModel.PageHandler): GlobalWallFragment {
            return GlobalWallFragment(pageHandler).apply {
                // The handler goes to the constructor and is also stored in the fragment arguments
                // through pageArguments.
                arguments = pageArguments(pageHandler)
            }
        }
    }

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        super.remoteLogSetup(builder)
        builder.domain("Pulse main wall")
    }
}
