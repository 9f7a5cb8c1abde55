/*
 * Unwraps a weak reference into a StatusObserver, and the cast throws when it is cleared or of
 * another type.
 */
package com.dalmetix.motimate.components.services

import java.lang.ref.WeakReference

object PlayStatusCast : (WeakReference<*>) -> MediaPlayerService.StatusObserver {
    override fun invoke(it: WeakReference<*>) = it.get() as MediaPlayerService.StatusObserver
}
