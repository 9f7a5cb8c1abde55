package com.dalmetix.motimate.today

import android.Manifest
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.currentFragment
import com.dalmetix.motimate.ui.fragments.today.TodayFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** D1-D4: Today for a logged-in user of acme, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class TodayTest : TodayScreens() {
    private fun Activity.screenTexts() = texts(window.decorView)

    private fun FragmentActivity.navDestination() =
        (supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController.currentDestination?.id

    /** D1: the dashboard shows the greeting, the deadline with its time left, the post and the task seeded for alice. */
    @Test
    fun todayShowsSeededSections() {
        val activity = start()
        assertTrue("current: ${activity.currentFragment()}", activity.currentFragment() is TodayFragment)
        // The stand-in's state lives as long as the test process: other tests may have sent alice newer tasks.
        val tasks = Regex("\\d+ new tasks?")
        idleUntil { activity.screenTexts().any { tasks.matches(it) } }
        val texts = activity.screenTexts()
        assertTrue(texts.toString(), texts.contains("Hello, Alice!"))
        assertTrue(texts.toString(), texts.contains("Workplace safety"))
        // Its deadline, three days ahead, reads "2 days 23 hours" (number and unit in views of their own).
        assertTrue(texts.toString(), texts.containsAll(listOf("2", "days", "23", "hours")))
        assertTrue(texts.toString(), texts.any { it.startsWith("Great start to the quarter") })
        assertTrue(texts.toString(), texts.any { tasks.matches(it) })
    }

    /** D2: tapping the profile ring opens the profile destination through ProfileDispatcher. */
    @Test
    fun profileRingOpensProfile() {
        val activity = start()
        activity.findViewById<android.view.View>(R.id.user_progress_view)!!.performClick()
        idle()
        assertEquals(R.id.profile_fragment, activity.navDestination())
    }

    /** D3: after the first load Today asks for the notification permission. */
    @Test
    fun todayAsksForNotificationPermission() {
        val activity = start()
        idleUntil { shadowOf(activity).lastRequestedPermission != null }
        val asked = shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList()
        assertTrue("asked: $asked", asked.orEmpty().contains(Manifest.permission.POST_NOTIFICATIONS))
    }

    /** D4: the Today menu lists the account's options, and Settings opens the settings destination. */
    @Test
    fun todayMenuOpensSettings() {
        val activity = start()
        shadowOf(activity).clickMenuItem(R.id.menu_item)
        idle()
        val menu = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last()
        val texts = texts(menu.requireView())
        assertTrue(texts.toString(), texts.containsAll(listOf("Alice Andersen", "Settings")))
        val settings = menu.requireView().let { root -> findText(root, "Settings") }!!
        settings.performClick()
        idle()
        assertEquals(R.id.settings_fragment, activity.navDestination())
    }

    private fun findText(view: android.view.View, text: String): android.view.View? = when {
        view is android.widget.TextView && view.text?.toString() == text -> generateSequence(view as android.view.View) { it.parent as? android.view.View }
            .firstOrNull { it.isClickable } ?: view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
