package com.dalmetix.motimate.training

import androidx.viewpager2.widget.ViewPager2
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.fragments.training.training.TrainingFragment
import com.dalmetix.motimate.ui.fragments.training.training.rocket.RocketFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyTrainingTest : TrainingTest() {

    /** T1: the bottom bar's Training shows alice's playlists as pages, each with its courses. */
    @Test
    fun myTrainingShowsPlaylistPages() {
        openTraining()
        assertTrue("top: ${top()}", top() is TrainingFragment)
        assertTrue(topTexts().toString(), topTexts().contains("Workplace safety"))
        top().requireView().findViewById<ViewPager2>(R.id.view_pager)!!.setCurrentItem(1, false)
        idle()
        assertTrue(topTexts().toString(), topTexts().containsAll(listOf("Product tour", "Onboarding")))
    }

    /** T24: completed courses stay folded away until "Show completed", and fold again. */
    @Test
    fun completedCoursesShowAndHide() {
        openTraining()
        assertFalse(topTexts().toString(), topTexts().contains("Customer conversations"))
        tap("Show completed")
        assertTrue(topTexts().toString(), topTexts().contains("Customer conversations"))
        tap("Hide completed")
        assertFalse(topTexts().toString(), topTexts().contains("Customer conversations"))
    }

    /** T23: a course with a deadline carries the deadline's hourglass on its card; one without none. */
    @Test
    fun cardsShowDeadlineStatus() {
        openTraining()
        val workplace = { card("Workplace safety").findViewById<android.view.View>(R.id.status_icon)!! }
        idleUntil { workplace().visibility == android.view.View.VISIBLE }
        assertEquals(android.view.View.VISIBLE, workplace().visibility)
        top().requireView().findViewById<ViewPager2>(R.id.view_pager)!!.setCurrentItem(1, false)
        idle()
        val tour = card("Product tour").findViewById<android.view.View>(R.id.status_icon)!!
        assertEquals(android.view.View.GONE, tour.visibility)
    }

    /** T3: the menu offers favourites, discover and the leaderboard; group management only to a group admin. */
    @Test
    fun menuOpensFavourites() {
        openTraining()
        val menu = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)!!.menu
        assertFalse(menu.findItem(R.id.show_gaa_management).isVisible)
        assertTrue(menu.findItem(R.id.show_discover_item).isVisible)
        tapMenu(R.id.show_favorites_item)
        assertEquals(R.id.favorite_courses_fragment, destination())
    }

    /** T2: once every course of a playlist is done, My training celebrates it with the rocket, once. */
    @Test
    fun completedPlaylistLaunchesRocket() {
        backend.completeCourse("acme", "alice@acme.example", "workplace-safety")
        openTraining()
        assertTrue("top: ${top()}", idleUntil { top() is RocketFragment })
        assertTrue(topTexts().toString(), topTexts().contains("You completed Mandatory!"))
        // The celebration is shown once: the app removed the completion it celebrated.
        assertEquals("{\"entity_completions\":[]}", get("api/training/user/entity_completions?entity_type=playlist"))
    }
}
