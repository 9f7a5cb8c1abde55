/*
 * Casts a weak reference's target to RequestedObserver, and throws if the reference is cleared or
 * holds another type.
 */
package com.dalmetix.motimate.components.services

import java.lang.ref.WeakReference

object HandleIntentRequestedCast :
    (WeakReference<*>) -> MediaPlayerService.RequestedObserver {
    override fun invoke(it: WeakReference<*>) = it.get() as MediaPlayerService.RequestedObserver
}
