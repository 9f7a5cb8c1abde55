/*
 * Keeps a map from each fragment to its listener. The listener is created once, at pre-attach.
 * Each later callback looks the fragment up and forwards to its listener, so fragments with no
 * entry are ignored. Only the overridden callbacks are forwarded, so start, stop, save-state and
 * detach never reach a listener.
 */
package com.dalmetix.motimate.ui.fragments.base.common.utils

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Gives each fragment that is a [LifecycleListenerCreator] its [LifecycleListener], and forwards
 * that fragment's lifecycle callbacks to it until the fragment is destroyed.
 */
class FragmentLifecycleListenerCoordinator : FragmentManager.FragmentLifecycleCallbacks() {
    /**
     * Keyed by fragment instance; an entry lives from pre-attach until the destroyed callback
     * removes it.
     */
    private val listeners = mutableMapOf<Fragment, LifecycleListener<*, *>>()

    override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
        // The membership check keeps the first listener if pre-attach fires again for the same
        // fragment before it is destroyed.
        if (f is LifecycleListenerCreator<*, *> && f !in listeners) {
            listeners[f] = f.createLifecycleListener()
        }
    }

    override fun onFragmentPreCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        listeners[f]?.onFragmentPreCreated(fm, f, savedInstanceState)
    }

    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        listeners[f]?.onFragmentCreated(fm, f, savedInstanceState)
    }

    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        listeners[f]?.onFragmentViewCreated(fm, f, v, savedInstanceState)
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        listeners[f]?.onFragmentResumed(fm, f)
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        listeners[f]?.onFragmentPaused(fm, f)
    }

    override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
        listeners[f]?.onFragmentViewDestroyed(fm, f)
    }

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        // remove hands back the listener, so the destroyed callback still reaches it while the map
        // already lets go of the fragment.
        listeners.remove(f)?.onFragmentDestroyed(fm, f)
    }
}
