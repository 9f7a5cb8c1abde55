/*
 * Timer task that, when it fires, logs a warning and passes the builder's timeout data for the
 * current HTML state to the listener.
 */
package com.dalmetix.motimate.utils.web

import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

import java.util.TimerTask

internal class LoadTimeoutTask(
    private val builder: WebViewBuilder,
    private val listener: (WebViewBuilder.OpenTimeoutData) -> Unit,
    private val state: BaseViewModel.State,
): TimerTask() {

    override fun run() {
        Log.w(tag = builder.tag, message = LoadTimeoutExpiredMessage)

        // This runs on the timer's thread and throws ClassCastException unless state holds
        // HtmlData.
        listener(builder.openTimeoutData((state as BaseViewModel.State.Data<*>).data as WebHtmlBuilder.HtmlData))
    }

}
