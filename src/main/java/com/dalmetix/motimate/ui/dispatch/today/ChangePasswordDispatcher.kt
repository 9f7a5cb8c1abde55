/*
 * Navigates to the change-password screen, passing the Settings given to settings() as a JSON
 * string built by JsonProvider. settings() must be called before dispatch.
 */
package com.dalmetix.motimate.ui.dispatch.today

import androidx.fragment.app.Fragment

import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.settings.Settings
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.fragments.settings.ChangePasswordFragmentArgs

class ChangePasswordDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

    private var settings: Settings? = null

    fun settings(settings: Settings): ChangePasswordDispatcher {
        this.settings = settings
        return this
    }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // Throws IllegalArgumentException when settings() was never called, before anything is
        // serialized.
        require(settings != null)
        navigator.navigate(R.id.action_change_password, ChangePasswordFragmentArgs.Builder().setSettingsJSON(JsonProvider.json.toJson(settings)).build().toBundle())
    }
}
