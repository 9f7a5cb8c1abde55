/*
 * Casts the observer to StatusObserver and calls its playback-stopped callback, throwing for other
 * types.
 */
package com.dalmetix.motimate.components.services

suspend fun notifyAudioPlaybackStopped(observer: Any) =
    (observer as MediaPlayerService.StatusObserver).onAudioPlaybackStopped()
