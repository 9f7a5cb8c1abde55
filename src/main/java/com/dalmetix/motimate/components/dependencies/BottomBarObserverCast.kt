package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

/**
 * Throws NullPointerException if the referent was cleared after filtering, so apply right after
 * the filter.
 */
object BottomBarObserverCast : (WeakReference<*>) -> MainNavigation.BottomBarObserver {
    override fun invoke(ref: WeakReference<*>) =
        ref.get()!! as MainNavigation.BottomBarObserver // Ensured to be of correct type by filter
}
