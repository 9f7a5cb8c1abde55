/*
 * Walks one sequence of back presses on the launched activity. With the start drawer open, back
 * only closes it. From the Notifications section, back sets the current section to Today. From
 * Today, back finishes the activity. Each step before the last asserts the activity is not
 * finishing, so a back press that leaves early fails the test.
 */
package com.dalmetix.motimate.shell

import android.os.Looper
import android.view.Gravity
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import androidx.drawerlayout.widget.DrawerLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation.Identifier
import com.dalmetix.motimate.components.dependencies.MainNavigation.Section
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A5: back closes the side menu first, leads from another section's root to Today, and leaves the app from Today. */
@RunWith(RobolectricTestRunner::class)
class BackNavigationTest : ShellTest() {
    @Test
    fun backClosesMenuThenReturnsToTodayThenLeaves() {
        val activity = launchAsAlice()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        // Opening without animation puts the drawer fully open at once, so only the closing needs
        // to be stepped.
        drawer.openDrawer(Gravity.START, false)
        activity.back()
        // The drawer slides closed frame by frame.
        repeat(40) { drawer.computeScroll(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        // Forty frames of 16 ms give the slide 640 ms of main looper time before the drawer state
        // is read.
        idle()
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        assertFalse(activity.isFinishing)

        activity.tap(Identifier.NOTIFICATIONS)
        assertTrue(mainNavigation.currentSection is Section.Notifications)
        activity.back()
        assertEquals(Section.Today, mainNavigation.currentSection)
        assertFalse(activity.isFinishing)

        activity.back()
        assertTrue(activity.isFinishing)
    }
}
