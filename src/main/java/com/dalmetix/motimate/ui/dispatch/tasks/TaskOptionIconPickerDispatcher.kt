/*
 * Opens the option icon picker with no arguments; the chosen icon comes back as an IconSelection
 * through the nested SharedViewModel's iconSelected event.
 */
package com.dalmetix.motimate.ui.dispatch.tasks

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.viewmodels.viewmodel.BaseSharedViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class TaskOptionIconPickerDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        navigator.navigate(R.id.action_tasks_option_icon_picker)
    }

    /**
     * Pairs a drawable resource id with a name for the icon that was picked.
     */
    data class IconSelection(
            @DrawableRes val resourceId: Int,
            val name: String
    )

    class SharedViewModel : BaseSharedViewModel<Void>() {
        val iconSelected = LiveEvent<IconSelection>()
    }
}
