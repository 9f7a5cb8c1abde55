/*
 * Lets a component receive the notification center it depends on.
 */
package com.dalmetix.motimate.components.dependencies

interface NotificationCenterConsumer {
	fun consumeNotificationCenter(notificationCenter: NotificationCenter)
}
