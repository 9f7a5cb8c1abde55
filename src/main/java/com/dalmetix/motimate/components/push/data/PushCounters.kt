/*
 * Badge counts a push may carry, each null when absent.
 */
package com.dalmetix.motimate.components.push.data

interface PushCounters {
    val tasksBadge: Int?
    val notificationsBadge: Int?
}
