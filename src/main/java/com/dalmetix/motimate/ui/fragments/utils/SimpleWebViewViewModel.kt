/*
 * Keeps a URL and HTML contents read from the fragment arguments, and on load turns them into
 * HtmlData through WebHtmlBuilder. loadArguments has to run before load for these values to take
 * part.
 */
package com.dalmetix.motimate.ui.fragments.utils

import android.os.Bundle
import com.dalmetix.motimate.utils.web.WebHtmlBuilder
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

class SimpleWebViewViewModel : BaseViewModel<WebHtmlBuilder.HtmlData>() {

    private var url : String? = null
    private var contents : String? = null

    override suspend fun onLoad(data: (WebHtmlBuilder.HtmlData?) -> Unit, error: (Throwable) -> Unit) {
        try {
            val builder = WebHtmlBuilder()
            contents?.also { builder.contents(it) }
            // Only pass on URLs of at least 7 characters
            url?.takeIf { it.length >= 7 }?.also { builder.urn(it) }
            data(builder.get())
        } catch (ex: Throwable) {
            // Any exception from building the data, including one from builder.get(), is sent to
            // the error callback and is not rethrown.
            error(ex)
        }
    }

    fun loadArguments(bundle: Bundle?) {
        // A null bundle leaves url and contents unchanged, so the builder receives neither value.
        bundle?.also {
            with (SimpleWebViewFragmentArgs.fromBundle(it)) {
                this@SimpleWebViewViewModel.url = url
                this@SimpleWebViewViewModel.contents = contents
            }
        }
    }
}
