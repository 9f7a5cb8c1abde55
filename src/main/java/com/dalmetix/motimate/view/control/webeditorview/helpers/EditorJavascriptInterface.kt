package com.dalmetix.motimate.view.control.webeditorview.helpers

import com.dalmetix.motimate.utils.web.WebMessage
import com.dalmetix.motimate.utils.web.WebViewBuilder

/**
 * The bridge of the web rich-text editor: its editor messages go to [callbacks], any other
 * message to the base JSInterface.
 */
class EditorJavascriptInterface(
    webViewBuilder: WebViewBuilder,
    private val callbacks: Callbacks
) : WebViewBuilder.JSInterface(webViewBuilder) {

    interface Callbacks {
        fun onEditorInitialized(message: WebMessage.EditorInitialized)
        fun onEditorDataAvailable(message: WebMessage.EditorDataAvailable)
    }

    override fun handleMessage(message: WebMessage): Boolean {
        when (message) {
            is WebMessage.EditorInitialized -> callbacks.onEditorInitialized(message)
            is WebMessage.EditorDataAvailable -> callbacks.onEditorDataAvailable(message)
            else -> return super.handleMessage(message)
        }
        return true
    }
}
