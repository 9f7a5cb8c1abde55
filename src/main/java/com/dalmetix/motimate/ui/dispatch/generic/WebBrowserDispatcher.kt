/*
 * Opens a URL through the parent ContextDispatcher, but first asks an injected Debugger whether
 * the link may be opened. The check runs at dispatch time, so a veto stops the parent's dispatch
 * entirely.
 */
package com.dalmetix.motimate.ui.dispatch.generic

import android.content.Context
import android.net.Uri
import com.dalmetix.motimate.components.dependencies.Debugger
import com.dalmetix.motimate.components.dependencies.DebuggerConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.ui.dispatch.base.ContextDispatcher

class WebBrowserDispatcher(context: Context) : ContextDispatcher(context) {
    fun url(url: String): WebBrowserDispatcher {
        uri(Uri.parse(url))

        return this
    }

    override fun onDispatch() {
        if (!checkIfCanOpenLink()) return

        super.onDispatch()
    }

    override fun parameterDescription(builder: (key: String, value: Any?) -> Unit) {
        super.parameterDescription(builder)

        builder("URL", uri)
    }

    // The debugger may intercept the link; opening is allowed unless it says otherwise.
    private fun checkIfCanOpenLink(): Boolean {
        // Stays true when no debugger is supplied or no uri is set. Because it is read right after
        // inject returns, only a synchronous consumer call can change it.
        var result = true
        DependencyInjector.inject(object : DebuggerConsumer {
            override fun consumeDebugger(debugger: Debugger) {
                uri?.let {
                    result = debugger.debuggerOpenWebBrowser(it.toString())
                }
            }
        })

        return result
    }
}
