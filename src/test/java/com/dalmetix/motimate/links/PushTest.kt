package com.dalmetix.motimate.links

import android.app.Notification
import com.dalmetix.motimate.components.dependencies.MainNavigation.Identifier
import com.dalmetix.motimate.components.dependencies.MainNavigation.Section
import host.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** A12: a push notification is shown, and tapping it opens what it links to. */
@RunWith(AppRunner::class)
class PushTest : LinksTest() {
    /** A12: a push for alice shows its text; its tap opens the push's link (Today) from another section. */
    @Test
    fun pushNotificationOpensItsLink() {
        val activity = launchAsAlice()
        activity.tap(Identifier.NOTIFICATIONS)
        deliverPush(push("CUSTOM", listOf("Quarterly results are out"), "training://acme/today", 101))
        val notification = notifications.single()
        assertEquals("Quarterly results are out", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        tap(notification)
        assertEquals(Section.Today, mainNavigation.currentSection)
    }

    /** A12: a push for a user of no account on this device shows nothing. */
    @Test
    fun pushForAnotherUserShowsNothing() {
        launchAsAlice()
        deliverPush(push("CUSTOM", listOf("Not for alice"), "training://acme/today", 102))
        assertTrue(notifications.isEmpty())
    }
}
