/*
 * Passes only weak references whose target is still live and is a ProgressObserver.
 */
package com.dalmetix.motimate.components.services

import java.lang.ref.WeakReference

object PlaybackUpdateProgressFilter : (WeakReference<*>) -> Boolean {
    override fun invoke(it: WeakReference<*>) = it.get() != null && it.get() is MediaPlayerService.ProgressObserver
}
