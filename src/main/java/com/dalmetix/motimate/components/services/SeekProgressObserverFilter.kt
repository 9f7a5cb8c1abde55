/*
 * Predicate that is true only when the weak reference still holds a
 * MediaPlayerService.ProgressObserver.
 */
package com.dalmetix.motimate.components.services

import java.lang.ref.WeakReference

internal object SeekProgressObserverFilter : (WeakReference<*>) -> Boolean {
    override fun invoke(observerReference: WeakReference<*>): Boolean {
        return (observerReference.get() != null)
                && (observerReference.get() is MediaPlayerService.ProgressObserver)
    }
}
