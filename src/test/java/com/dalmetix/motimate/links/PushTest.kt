package com.dalmetix.motimate.links

import android.app.Notification
import host.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** A12: a push notification is shown, and tapping it opens what it links to. */
@RunWith(AppRunner::class)
class PushTest : LinksTest() {
    /** A12: a push for a new task shows its text; its tap opens that task, and the click reaches analytics. */
    @Test
    fun taskPushOpensTheTask() {
        val activity = launchAsAlice()
        deliverPush(push("NEW_TASK", listOf("Bob Berg"), "task:inbox:701", 101))
        val notification = notifications.single()
        assertEquals("New task from Bob Berg", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        tap(notification)
        assertTrue(activity.dialogTexts().toString(),
            idleUntil { "Please confirm you have read the updated travel policy." in activity.dialogTexts() })
        assertTrue(idleUntil { "Push Notification Clicked" in backend.analyticsEvents("101") })
    }

    /** A12: a push for a user of no account on this device shows nothing. */
    @Test
    fun pushForAnotherUserShowsNothing() {
        launchAsAlice()
        deliverPush(push("CUSTOM", listOf("Not for alice"), "training://acme/today", 102))
        assertTrue(notifications.isEmpty())
    }
}
