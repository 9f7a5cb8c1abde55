/*
 * Supplies the notification center to components that need it.
 */
package com.dalmetix.motimate.components.dependencies

interface NotificationCenterProvider {
	fun provideNotificationCenter(): NotificationCenter
}
