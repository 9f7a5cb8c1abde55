/*
 * Sets the minimum and recommended app versions the backend reports for the organization, launches
 * signed in, and inspects the latest alert dialog Robolectric recorded. With 13.0 in both fields
 * against this 12.0 app, an update is required. A higher recommended version alone only recommends
 * one. The defaults restored after each test give no prompt.
 */
package com.dalmetix.motimate.shell

import android.app.AlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** A3: the stand-in's client info asks for a required or a recommended update of this app version (12.0). */
@RunWith(RobolectricTestRunner::class)
class UpdatePromptTest : ShellTest() {
    @After
    fun restoreVersions() = backend.setAppVersions("acme", "11.0", "12.0")

    @Test
    fun requiredUpdateBlocksWithAPromptThatCannotBeDismissed() {
        backend.setAppVersions("acme", "13.0", "13.0")
        launchAsAlice()
        val prompt = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(prompt.isShowing)
        assertEquals("A new version is available", shadowOf(prompt).title)
        assertFalse(shadowOf(prompt).isCancelable)
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(prompt.isShowing)
    }

    @Test
    fun recommendedUpdateOffersToCloseThePrompt() {
        backend.setAppVersions("acme", "11.0", "13.0")
        launchAsAlice()
        val prompt = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(prompt.isShowing)
        assertEquals("Later", prompt.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(prompt.isShowing)
    }

    @Test
    fun currentVersionGetsNoPrompt() {
        launchAsAlice()
        // A null result means no dialog was recorded at all, not merely one that was dismissed.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
    }
}
