/*
 * Returns the weak reference's referent as a StatusObserver. It throws if the referent is cleared
 * or of another type, both cases StopStatusObserverFilter rejects.
 */
package com.dalmetix.motimate.components.services

import java.lang.ref.WeakReference

internal object StopStatusObserverCast : (WeakReference<*>) ->
MediaPlayerService.StatusObserver {
    override fun invoke(observerReference: WeakReference<*>):
            MediaPlayerService.StatusObserver {
        return (observerReference.get()!! as MediaPlayerService.StatusObserver)
    }
}
