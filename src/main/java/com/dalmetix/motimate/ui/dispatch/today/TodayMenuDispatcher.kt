/*
 * Opens the Today menu screen. It also defines SharedViewModel, through which a chosen menu entry
 * is published as a Result on the result event.
 */
package com.dalmetix.motimate.ui.dispatch.today

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.utils.onMainAfter
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class TodayMenuDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

    class SharedViewModel : ViewModel() {

        enum class Result {
            PROFILE,
            SETTINGS,
            CONTACTS,
            DOCUMENTS,
            INSIGHTS,
            DIPLOMAS,
            FEEDBACK
        }

        val result = LiveEvent<Result>()

        fun notify(value: Result) {
            // The assignment is deferred to onMainAfter with 250, so observers of result see the
            // choice only when that callback runs, not when notify returns.
            onMainAfter (250){
                result.value = value
            }
        }
    }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        navigator.navigate(R.id.action_today_menu_fragment)
    }
}
