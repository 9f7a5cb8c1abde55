package com.dalmetix.motimate.view.helpers

import android.view.View
import java.util.Timer
import kotlin.concurrent.timer

class MultipleClickListener(
    private val view: View,
    private val clicks: Int,
    private val timeout: Long,
    private val reportEveryClick: Boolean,
    private val handler: (ClickInfo) -> Unit
) {
    private var counter: Int = 0

    private var timer: Timer? = null

    init {
        view.setOnClickListener { handleClick() }
    }

    private fun handleClick() {
        counter++

        val isLast = counter >= clicks

        if(counter == 1) {
            // The window opens on the first click. If fewer than the required clicks arrive within
            // timeout ms, the timer resets the count and reports a cancel, on the main
            // thread.
            lateinit var batchTimer: Timer
            batchTimer = timer(period = timeout, initialDelay = timeout) {
                view.post {
                    if (timer === batchTimer) {
                        cancelTimer()
                        prepareForNextBatch()
                    }
                }
            }
            timer = batchTimer
        }

        //Once the last click arrives we dispose the timer
        if(isLast) {
            // The batch completed normally, so the timer is dropped without a cancel event.
            cancelTimer(sendCancelEvent = false)
        }

        // Reported before the reset so that ClickInfo, which reads the live counter, still shows
        // the final count.
        if(reportEveryClick || isLast) handler(ClickInfo(this, false))

        if(isLast) {
            //If the counter has come to end we reset it
            prepareForNextBatch()
        }
    }

    private fun cancelTimer(sendCancelEvent: Boolean = true) {
        timer?.cancel()

        // A cancel event is sent only if a timer was active, so repeated cancels report once.
        if(timer != null) {
            timer = null
            if(sendCancelEvent) handler(ClickInfo(this, true))
        }
    }

    private fun prepareForNextBatch() {
        counter = 0
    }

    class ClickInfo(private val listener: MultipleClickListener, val isCancelled: Boolean) {
        fun isLast() = counter >= total

        val counter get() = listener.counter

        val total get() = listener.clicks

        val remaining get() = total - counter

        fun cancel() {
            listener.cancelTimer()
            listener.prepareForNextBatch()
        }
    }
}
