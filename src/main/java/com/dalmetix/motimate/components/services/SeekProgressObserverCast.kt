/*
 * Returns the weak reference's referent as a ProgressObserver. It throws if the referent is
 * cleared or of another type, both cases SeekProgressObserverFilter rejects.
 */
package com.dalmetix.motimate.components.services

import java.lang.ref.WeakReference

internal object SeekProgressObserverCast : (WeakReference<*>) ->
MediaPlayerService.ProgressObserver {
    override fun invoke(observerReference: WeakReference<*>):
            MediaPlayerService.ProgressObserver {
        return (observerReference.get()!! as MediaPlayerService.ProgressObserver)
    }
}
