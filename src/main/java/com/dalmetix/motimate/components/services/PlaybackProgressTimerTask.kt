/*
 * Reads the player's position and duration and saves the position on the service. It then passes
 * both to the progress observers that pass PlaybackUpdateProgressFilter, looping while it holds
 * the lock on the observers container.
 */
package com.dalmetix.motimate.components.services

import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.containers.WeakObserversNotifyLog
import com.dalmetix.motimate.utils.onMain

internal class PlaybackProgressTimerTask(
    private val service: MediaPlayerService
) : Runnable {

    override fun run() {
        // With no player there is nothing to read, so the stored position stays as it was.
        if (service.mediaPlayer == null) {
            return
        }

        val position = service.mediaPlayer!!.currentPosition
        val duration = service.mediaPlayer!!.duration

        service.lastKnownPlaybackPosition = position

        with (service.observers) {
            clearCollectedObservers()
            synchronized(this) {
                for (observer in observers
                    .asSequence()
                    .filter(PlaybackUpdateProgressFilter)
                    .mapNotNull { observer ->
                        observer.get() as? MediaPlayerService.ProgressObserver
                    }
                ) {
                    Log.d(tag, WeakObserversNotifyLog(observer))
                    // Each callback goes through onMain with the values read once above, so every
                    // observer notified in this run gets the same pair.
                    onMain {
                        observer.onAudioPlaybackProgressed(position, duration)
                    }
                }
            }
        }
    }
}
