package com.dalmetix.motimate.links

import android.app.Notification
import android.view.View
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.testing.LoggedIn
import host.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

/** A13: the device token is registered with the stand-in for the logged-in accounts; push is turned off and on per account. */
@RunWith(AppRunner::class)
class PushTokenTest : LinksTest() {
    private val accounts get() = LoggedIn.accountService

    /** A13: a new token is registered for both logged-in accounts; after one logs out, for the other alone. */
    @Test
    fun tokenFollowsTheLoggedInAccounts() {
        LoggedIn.store(backend, "acme", "bob@acme.example", "bob-pass-2")
        val activity = launchAsAlice()
        issueDeviceToken("device-token-a13")
        assertTrue(idleUntil { "device-token-a13" in backend.deviceTokens("acme", "bob@acme.example") })
        assertTrue("device-token-a13" in backend.deviceTokens("acme", "alice@acme.example"))
        // A registration that is still under way ignores the next request, as the app's subscriber does.
        assertTrue(idleUntil { ShadowLog.getLogs().any { it.msg == "Push: subscribe success" } })

        // alice is selected: the side menu logs her out.
        activity.findViewById<View>(R.id.side_menu)!!.findViewById<View>(R.id.side_menu_logout_button)!!.performClick()
        assertTrue(idleUntil { "device-token-a13" !in backend.deviceTokens("acme", "alice@acme.example") })
        assertTrue("device-token-a13" in backend.deviceTokens("acme", "bob@acme.example"))
    }

    /** A13: a required update turns push off for the accounts, which outlives a restart; without one it is on again. */
    @Test
    fun pushOffSurvivesARestart() {
        val taskPush = push("NEW_TASK", listOf("Bob Berg"), "task:inbox:701", 101)
        backend.setAppVersions("acme", "13.0", "13.0")
        try {
            launchAsAlice()
            assertFalse(accounts.selectedAccount!!.isPushEnabled)
            deliverPush(taskPush)
            assertTrue(notifications.isEmpty())

            // A new process, before anything is loaded: the stored setting holds.
            controller.pause().stop().destroy()
            DependencyInjector::class.java.declaredFields.filter { it.name.endsWith("ProviderInstance") }
                .forEach { it.isAccessible = true; it.set(null, null) }
            DependencyInjector.initialize()
            injectPushSubscriber()
            assertFalse(accounts.selectedAccount!!.isPushEnabled)
        } finally {
            backend.setAppVersions("acme", "11.0", "12.0")
        }
        launchApp()
        assertTrue(accounts.selectedAccount!!.isPushEnabled)
        deliverPush(taskPush)
        assertEquals(listOf("New task from Bob Berg"), notifications.map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() })
    }
}
