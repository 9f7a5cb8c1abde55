/*
 * Casts the observer to StatusObserver and forwards both error codes, throwing for any other type.
 */
package com.dalmetix.motimate.components.services

suspend fun notifyAudioPlaybackErrored(observer: Any, what: Int, extra: Int) =
    (observer as MediaPlayerService.StatusObserver).onAudioPlaybackErrored(what, extra)
