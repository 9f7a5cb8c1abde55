/*
 * Opens the diplomas screen in the Today section, passing the URI set through uri() as a string
 * argument. Calling uri() is optional; without it the URL argument is null.
 */
package com.dalmetix.motimate.ui.dispatch.today

import android.net.Uri

import androidx.fragment.app.Fragment

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.dispatch.base.GraphDispatcher
import com.dalmetix.motimate.ui.fragments.today.diplomas.DiplomasFragmentArgs

class DiplomasDispatcher(fragment: Fragment) : FragmentDispatcher(fragment), GraphDispatcher {

    override fun intendedGraphs() = listOf(MainNavigation.Section.Today)

    private var uri: Uri? = null

    fun uri(uri: Uri): DiplomasDispatcher {
        this.uri = uri
        return this
    }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {

        // Copies the field into a local so that the null-safe call below reads a single value.
        val uri = this.uri

        val bundle = DiplomasFragmentArgs.Builder().setUrl(uri?.toString()).build().toBundle()

        navigator.navigate(R.id.diplomas_fragment, bundle)
    }
}
