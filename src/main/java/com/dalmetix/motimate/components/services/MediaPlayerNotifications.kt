/*
 * Forwards one playback event to an observer passed as Any by casting it to the matching
 * MediaPlayerService observer interface. A reference of another type throws ClassCastException.
 */
package com.dalmetix.motimate.components.services

import androidx.annotation.MainThread

@MainThread
internal fun notifyAudioPlaybackStarted(observerReference: Any) {
    (observerReference as MediaPlayerService.StatusObserver)
        .onAudioPlaybackStarted()
}

@MainThread
internal fun notifyAudioPlaybackSeek(observerReference: Any, lastPosition: Int) {
    (observerReference as MediaPlayerService.StatusObserver)
        .onAudioPlaybackSeek(lastPosition)
}

/**
 * Reports the seek position as progress. With no media player the duration falls back to 0, so
 * seeking to 5000 gives (5000, 0).
 */
@MainThread
internal fun notifyPlaybackProgressAfterSeek(
    observerReference: Any,
    lastPosition: Int,
    service: MediaPlayerService
) {
    (observerReference as MediaPlayerService.ProgressObserver)
        .onAudioPlaybackProgressed(lastPosition, service.mediaPlayer?.duration ?: 0)
}

@MainThread
internal fun notifyAudioPlaybackStopped(
    observerReference: Any,
    completionStatus: MediaPlayerService.CompletionStatus
) {
    (observerReference as MediaPlayerService.StatusObserver).let {
        it.onAudioPlaybackStopped()
        it.onAudioPlaybackCompleted(completionStatus)
    }
}
