/*
 * Reports whether the device is online by reading NetworkStatusObserver.lastNetworkStatus fresh on
 * each call, never caching it.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.utils.components.NetworkStatusObserver

internal object MainNavigationNavigationRefresh : () -> Boolean {

    override fun invoke() = NetworkStatusObserver.lastNetworkStatus.isOnline
}
