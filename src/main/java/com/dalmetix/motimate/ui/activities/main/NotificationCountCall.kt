/*
 * Asks OneAppApi for the notification count of the given types string, returned as
 * Notification.Count.
 */
package com.dalmetix.motimate.ui.activities.main

import com.dalmetix.motimate.model.notifications.Notification
import com.dalmetix.motimate.networking.api.OneAppApi

private suspend fun notificationCountCall(api: OneAppApi, types: String): Notification.Count = api
        .notificationsCount(types)
