/*
 * Casts a weak reference's target to StatusObserver, and throws if it is cleared or holds another
 * type.
 */
package com.dalmetix.motimate.components.services

import java.lang.ref.WeakReference

object OnErrorStatusCast : (WeakReference<*>) -> MediaPlayerService.StatusObserver {
    override fun invoke(it: WeakReference<*>) = it.get() as MediaPlayerService.StatusObserver
}
