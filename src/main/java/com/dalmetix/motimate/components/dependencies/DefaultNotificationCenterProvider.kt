/*
 * Gives out one notification center per provider, created on first request, which passes
 * badge-count, dialog-dismissal, mobile-feature and network-status events to registered observers.
 * Each post method calls notify with the observer sub-interface that matches its event. The center
 * registers itself with a NetworkStatusObserver when it is built and relays that observer's status
 * changes as network-status posts.
 */
package com.dalmetix.motimate.components.dependencies

import android.content.Context
import com.dalmetix.motimate.model.tasks.TaskCount
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.containers.WeakObservers
import kotlin.reflect.KClass

class DefaultNotificationCenterProvider(
        private val contextProvider: () -> Context
) : NotificationCenterProvider {

    override fun provideNotificationCenter(): NotificationCenter = notificationCenter

    // --------------------
    // Internal implementation
    // --------------------

    private class DefaultNotificationCenter(
            contextProvider: () -> Context
    ) : NotificationCenter, NetworkStatusObserver.Observer {

        private val observers = WeakObservers<NotificationCenter.Observer>(identifier = "DefaultNotificationCenterProvider")
        private val networkStatusObserver = NetworkStatusObserver.instance(contextProvider)

        init {
            // Registering in init means network updates start only when the lazy center is first
            // built.
            networkStatusObserver.registerObserver(this)
        }

        /**
         * Only inboxOpenCount from TaskCount reaches badge observers; the TaskCount's other fields
         * don't affect the badge.
         */
        override fun postTaskBadgeCountChange(data: TaskCount) = this.postTaskBadgeCountChange(data.inboxOpenCount)

        override fun postTaskBadgeCountChange(count: Int) {
            observers.notify<NotificationCenter.BadgeObserver> { it.onNotificationTaskBadgeCountChanged(count) }
        }

        override fun postNotificationsBadgeCountChange(count: Int) {
            observers.notify<NotificationCenter.BadgeObserver> { it.onNotificationUnseenNotificationsBadgeCountChanged(count) }
        }

        override fun postDialogDismissed(fragmentClass: KClass<*>) {
            observers.notify<NotificationCenter.DialogStateObserver> { it.onNotificationDialogDismissed(fragmentClass) }
        }

        override fun postMobileFeaturesUpdated(mobileFeatures: MobileFeatures) {
            observers.notify<NotificationCenter.FeaturesObserver> { it.onMobileFeaturesUpdated(mobileFeatures) }
        }

        override fun postNetworkStatusChange(status: NetworkStatusObserver.Status) {
            observers.notify<NotificationCenter.StatusObserver> { it.onNetworkStatusChanged(status) }
        }

        override fun registerObserver(observer: NotificationCenter.Observer) {
            observers.register(observer)
            // Pushing the current status at once lets a new status observer know connectivity
            // without waiting for the next change.
            if (observer is NotificationCenter.StatusObserver) {
                observer.onNetworkStatusChanged(networkStatusObserver.status)
            }
        }

        override fun unregisterObserver(observer: NotificationCenter.Observer) {
            observers.unregister(observer)
        }

        /**
         * Status changes from the system go through postNetworkStatusChange, so they reach
         * observers the same way as manual posts.
         */
        override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) = postNetworkStatusChange(status)
    }

    /**
     * lazy keeps a single center per provider and defers building it until the first
     * provideNotificationCenter call.
     */
    private val notificationCenter by lazy { DefaultNotificationCenter(contextProvider) }
}
