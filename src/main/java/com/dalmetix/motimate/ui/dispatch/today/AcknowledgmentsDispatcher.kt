/*
 * Opens a web view screen in the Today section, showing either a bundled asset's text or a URI.
 * Callers chain asset() and uri() before dispatch. onDispatch reads both into
 * SimpleWebViewFragmentArgs, and launch then navigates with them.
 */
package com.dalmetix.motimate.ui.dispatch.today

import android.net.Uri

import androidx.fragment.app.Fragment

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.dispatch.base.GraphDispatcher
import com.dalmetix.motimate.ui.fragments.utils.SimpleWebViewFragmentArgs

class AcknowledgmentsDispatcher(fragment: Fragment) : FragmentDispatcher(fragment), GraphDispatcher {

    override fun intendedGraphs() = listOf(MainNavigation.Section.Today)

    private var uri  : Uri?      = null
    private var asset: String?   = null

    fun uri(uri: Uri):AcknowledgmentsDispatcher {
        this.uri = uri
        return this
    }

    fun asset(name: String): AcknowledgmentsDispatcher {
        this.asset = name
        return this
    }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {

        SimpleWebViewFragmentArgs.Builder().also { builder ->

           // Prefer the bundled asset; fall back to the URI if it can't be read
           asset?.let {
               // Any exception while opening or reading the asset becomes null. A null context
               // also gives null, because use accepts a null receiver.
               runCatching {
                   fragment.context?.assets?.open(it)?.bufferedReader().use { it?.readText() }
               }.getOrNull()?.let {
                   builder.setContents(it)
                   launch(builder, navigator)
               }
           } ?: uri?.let {
               builder.setUrl(it.toString())
               launch(builder, navigator)
           }
        }
    }

    private fun launch(builder: SimpleWebViewFragmentArgs.Builder, navigator: Navigator) {
        navigator.navigate(R.id.acknowledgmnets_fragment, builder.build().toBundle())
    }
}
