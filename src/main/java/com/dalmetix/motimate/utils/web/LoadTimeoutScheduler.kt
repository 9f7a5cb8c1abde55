/*
 * Starts a one-shot timer that runs a LoadTimeoutTask after the given period, and stores that
 * timer on the builder.
 */
package com.dalmetix.motimate.utils.web

import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

import java.util.Timer

/**
 * Schedules a timer task for loading to be completed within expiry limit
 **/
internal class LoadTimeoutScheduler(
    private val builder: WebViewBuilder,
    private val state: BaseViewModel.State,
): (Long, (WebViewBuilder.OpenTimeoutData) -> Unit) -> Unit {

    override fun invoke(period: Long, listener: (WebViewBuilder.OpenTimeoutData) -> Unit) {
        Log.d(tag = builder.tag, message = StartingTimeoutMessage(period))

        val timer = Timer()
        // Timer.schedule takes its delay in milliseconds, so a period of 5 gives a delay of 5000
        // ms.
        timer.schedule(LoadTimeoutTask(builder, listener, state), period *1000)
        builder.loadTimeoutTimer = timer
    }

}
