/*
 * Casts a weak reference's target to StatusObserver, and throws when it is cleared or of another
 * type.
 */
package com.dalmetix.motimate.components.services

import java.lang.ref.WeakReference

object PauseStatusCast : (WeakReference<*>) -> MediaPlayerService.StatusObserver {
    override fun invoke(it: WeakReference<*>) = it.get() as MediaPlayerService.StatusObserver
}
