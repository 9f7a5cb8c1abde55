package com.dalmetix.motimate.today

import android.content.ClipboardManager
import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.ListView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.R
import com.dalmetix.motimate.testing.LoggedIn
import com.dalmetix.motimate.ui.fragments.settings.ChangePasswordFragment
import com.dalmetix.motimate.ui.fragments.settings.SettingsFragment
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

    /** Settings tests change alice's settings and password on the stand-in: they are put back for the next test. */
    @After
    fun restoreAlice() = backend.restoreUser("acme", "alice@acme.example")

    /** D14: the list shows the language, the password and the two switches as the server has them. */
    @Test
    fun settingsListShowsTheAccountsSettings() {
        openSettings()
        assertTrue(shown().toString(), shown().containsAll(listOf("App language", "Password", "Change",
            "Show me on the scoreboard", "Show my phone number", "Acknowledgments", "Copy debug information")))
        assertTrue(switchOf("Show me on the scoreboard").isChecked)
        assertTrue(switchOf("Show my phone number").isChecked)
    }

    /**
     * D15, A18: picking Norsk bokmål makes it the app's language: the app keeps the choice, the activity
     * comes back in that locale and the settings show it chosen.
     */
    @Test
    fun languageChoiceBecomesTheAppsLanguage() {
        openSettings()
        tap("App language")
        val list = requireNotNull(findList(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView))
        val norsk = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().contains("Norsk") }
        list.performItemClick(null, norsk, list.adapter.getItemId(norsk))
        idle()

        activity = controller.get() as FragmentActivity
        assertEquals("nb", activity.resources.configuration.locales[0].language)
        assertEquals("nb", DependencyInjector.getUserPreferencesProvider().providerUserPreferences().appLanguage.value)
        openSettings()
        assertTrue(shown().toString(), shown().any { it.contains("Norsk bokmål") })
    }

    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    /** Taps the switch of [title], then runs the app until the server has [stored] and the upload's dialog is gone. */
    private fun toggle(title: String, stored: String) {
        switchOf(title).performClick()
        idleUntil { serverSettings().contains(stored) && !shown().contains("Uploading…") }
    }

    /** D16: the scoreboard and phone-number switches change the server's settings and stay so after a reload. */
    @Test
    fun switchesChangeTheServersSettings() {
        openSettings()
        toggle("Show me on the scoreboard", "\"removed_from_scoreboard\":true")
        toggle("Show my phone number", "\"hide_phone_number\":true")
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

    private fun changePassword(old: String, new: String, repeat: String) {
        openSettings()
        tap("Change")
        val dialog = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last()
        assertTrue("$dialog", dialog is ChangePasswordFragment)
        val view = dialog.requireView()
        assertTrue(texts(view).toString(), texts(view).containsAll(listOf("Change password", "Save")))
        // The fields as they are labelled, top to bottom; each hides what is typed.
        val fields = view.findViewById<ViewGroup>(R.id.input_container)!!.children.filterIsInstance<TextInputLayout>().toList()
        assertEquals(listOf("Current password", "New password", "Repeat the new password"), fields.map { "${it.hint}" })
        fields.zip(listOf(old, new, repeat)).forEach { (field, text) ->
            assertTrue(field.editText!!.transformationMethod is PasswordTransformationMethod)
            field.editText!!.setText(text)
        }
        idle()
        tap(view, "Save")
    }

    /** D17: a new password typed in the labelled dialog is stored by the server; the account goes on with tokens for it. */
    @Test
    fun passwordChangeIsStored() {
        start()
        val oldToken = LoggedIn.accountService.selectedAccount!!.authToken
        changePassword("alice-pass-1", "alice-pass-22", "alice-pass-22")
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(backend.hasPassword("acme", "alice@acme.example", "alice-pass-22"))
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast())
        assertNotEquals(oldToken, LoggedIn.accountService.selectedAccount?.authToken)
    }

    /** D17: a repeated password that differs shows the app's message and changes nothing. */
    @Test
    fun mismatchedRepeatShowsItsMessage() {
        start()
        changePassword("alice-pass-1", "alice-pass-22", "alice-pass-23")
        idleUntil { shown().any { it.contains("The passwords do not match.") } }
        assertTrue(shown().toString(), shown().any { it.contains("The passwords do not match.") })
        assertTrue(backend.hasPassword("acme", "alice@acme.example", "alice-pass-1"))
    }
}
