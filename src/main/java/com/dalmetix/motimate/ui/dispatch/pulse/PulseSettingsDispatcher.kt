/*
 * Navigates to the Pulse settings screen without arguments. It also declares a shared view model
 * whose favoriteGroupsChanged event signals, with no payload, that the favorite groups changed.
 */
package com.dalmetix.motimate.ui.dispatch.pulse

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.viewmodels.viewmodel.BaseSharedViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class PulseSettingsDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        navigator.navigate(R.id.action_pulse_settings_fragment)
    }

    class SharedViewModel : BaseSharedViewModel<Void>() {
        val favoriteGroupsChanged = LiveEvent<Void?>()
    }

}
