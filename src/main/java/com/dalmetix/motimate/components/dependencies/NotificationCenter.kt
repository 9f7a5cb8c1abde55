/*
 * Publishes app-wide events to registered observers. There are dialog dismissals, feature updates,
 * network status changes and badge counts. Observers register through the empty Observer marker
 * and implement the sub-interfaces for the events they want.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.model.tasks.TaskCount
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import kotlin.reflect.KClass

interface NotificationCenter {
	fun registerObserver(observer: Observer)
	fun unregisterObserver(observer: Observer)

	/**
	 * Has no members, so registerObserver accepts any of the sub-interfaces below.
	 */
	interface Observer

	/**
	 * Implementers must always supply this callback, as it has no default body.
	 */
	interface DialogStateObserver: Observer {
		fun onNotificationDialogDismissed(fragmentClass: KClass<*>)
	}

	interface FeaturesObserver: Observer {
		fun onMobileFeaturesUpdated(mobileFeatures: MobileFeatures)
	}

	/**
	 * Both this callback and the badge callbacks have empty defaults, so implementers override
	 * only what they need.
	 */
	interface StatusObserver: Observer {
		fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {}
	}

	interface BadgeObserver: Observer {
		fun onNotificationTaskBadgeCountChanged(count: Int) {}
		fun onNotificationUnseenNotificationsBadgeCountChanged(count: Int) {}
	}

	fun postDialogDismissed(fragmentClass: KClass<*>)
	fun postMobileFeaturesUpdated(mobileFeatures: MobileFeatures)
	fun postNetworkStatusChange(status: NetworkStatusObserver.Status)
	/**
	 * This overload takes a TaskCount; the Int overload takes a plain count.
	 */
	fun postTaskBadgeCountChange(data: TaskCount)
	fun postNotificationsBadgeCountChange(count: Int)
	fun postTaskBadgeCountChange(count: Int)
}
