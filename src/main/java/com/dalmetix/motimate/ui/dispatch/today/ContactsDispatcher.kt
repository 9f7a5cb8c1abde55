/*
 * Navigates to the contacts screen through action_contacts_fragment, with no arguments and no
 * configuration.
 */
package com.dalmetix.motimate.ui.dispatch.today

import androidx.fragment.app.Fragment

import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher

class ContactsDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        navigator.navigate(R.id.action_contacts_fragment)
    }
}
