package com.dalmetix.motimate.today

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.testing.LoggedIn
import com.dalmetix.motimate.ui.fragments.settings.ChangePasswordFragment
import com.dalmetix.motimate.ui.fragments.settings.SettingsFragment
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** The settings screen of alice, against the stand-in's settings. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : TodayScreens() {
    private fun openSettings() {
        if (!isStarted) start()
        openFromMenu("Settings")
        assertTrue("$screen", screen is SettingsFragment)
        idleUntil { shown().contains("App language") }
    }

    private fun serverSettings() = backend.settings("acme", "alice@acme.example")

    /** The switch in the row titled [title]. */
    private fun switchOf(title: String): CompoundButton {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == title -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        fun switchIn(view: View): CompoundButton? = when (view) {
            is CompoundButton -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { switchIn(view.getChildAt(it)) }
            else -> null
        }
        return generateSequence(find(screen.requireView())) { it.parent as? View }.firstNotNullOf { switchIn(it) }
    }

    /** D16: the scoreboard and phone-number switches change the server's settings and stay so after a reload. */
    @Test
    fun switchesChangeTheServersSettings() {
        openSettings()
        switchOf("Show me on the scoreboard").performClick()
        idleUntil { serverSettings().contains("\"removed_from_scoreboard\":true") }
        switchOf("Show my phone number").performClick()
        idleUntil { serverSettings().contains("\"hide_phone_number\":true") }
        assertTrue(serverSettings(), serverSettings().contains("\"hide_phone_number\":true"))

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        openSettings()
        assertFalse(switchOf("Show me on the scoreboard").isChecked)
        assertFalse(switchOf("Show my phone number").isChecked)
    }

    /** D19: debug information goes to the clipboard with the account's organization and user. */
    @Test
    fun debugInformationGoesToTheClipboard() {
        openSettings()
        tap("Copy debug information")
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        val text = clip.getItemAt(0).text.toString()
        assertTrue(text, text.contains("acme"))
        assertEquals("Copied to the clipboard", ShadowToast.getTextOfLatestToast())
    }
}
