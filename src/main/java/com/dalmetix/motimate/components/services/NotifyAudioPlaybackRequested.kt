/*
 * Casts the observer to RequestedObserver and calls its playback-requested callback, throwing for
 * other types.
 */
package com.dalmetix.motimate.components.services

suspend fun notifyAudioPlaybackRequested(observer: Any) =
    (observer as MediaPlayerService.RequestedObserver).onAudioPlaybackRequested()
