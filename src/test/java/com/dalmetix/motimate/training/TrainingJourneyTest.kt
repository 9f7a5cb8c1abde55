package com.dalmetix.motimate.training

import android.widget.RatingBar
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.fragments.training.course.CourseFragment
import com.dalmetix.motimate.ui.fragments.training.courseInformation.CourseInformationFragment
import com.dalmetix.motimate.ui.fragments.training.favorite.FavoriteCoursesFragment
import com.dalmetix.motimate.ui.fragments.training.learningPath.LearningPathFragment
import com.dalmetix.motimate.ui.fragments.training.training.rocket.RocketFragment
import com.dalmetix.motimate.ui.fragments.training.training.spaceman.SpacemanFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrainingJourneyTest : TrainingTest() {

    /** Opens the course's information from its card, starts it with [action] and plays it to its end through the bridge. */
    private fun playToEnd(title: String, action: String, slug: String) {
        tap(title)
        assertTrue("top: ${top()}", idleUntil { top() is CourseInformationFragment })
        tap(action)
        assertTrue("top: ${top()}", idleUntil { top() is CourseFragment })
        post("rendercompleted")
        post("chaptercompleted:intro")
        // The page records the finished course with the server, as the player does.
        backend.completeCourse("acme", "alice@acme.example", slug)
    }

    /**
     * Issue 13 (T4, T5, T7, T9, T11, T2, T10, T16, T14, T15): alice browses Discover into a category, finds
     * nothing for a search without a match, searches a course, opens its information, plays it to
     * its end, marks it as favourite and finds it there, then follows a learning path to its end
     * and rates it.
     */
    @Test
    fun browsePlayFavouriteAndFinishAPath() {
        openDiscover()
        tap("Safety")
        assertTrue(topTexts().toString(), idleUntil { topTexts().contains("Workplace safety") })
        scrollTo("Safety path")
        back()
        search("quantum")
        assertEquals(listOf("Nothing found"), topTexts())
        back()
        search("workplace")
        playToEnd("Workplace safety", "Continue", "workplace-safety")
        tapMenu(R.id.toggle_favorite_item)
        repeat(3) { back() }
        // Back in My training, the finished course completes its playlist: the rocket celebrates it, then goes.
        assertTrue("top: ${top()}", idleUntil { top() is RocketFragment })
        repeat(5) { if (top() is RocketFragment) settle() }
        tapMenu(R.id.show_favorites_item)
        assertTrue("top: ${top()}", top() is FavoriteCoursesFragment)
        assertTrue(topTexts().toString(), idleUntil { topTexts().contains("Workplace safety") })
        back()
        tapMenu(R.id.show_discover_item)
        idleUntil { topTexts().contains("Safety") }
        tap("Safety")
        scrollTo("Safety path")
        tap("Safety path")
        assertTrue("top: ${top()}", idleUntil { top() is LearningPathFragment && topTexts().contains("Product") })
        tap("Product")
        idleUntil { topTexts().contains("Product tour") }
        playToEnd("Product tour", "Start", "product-tour")
        back()
        // Back on the finished path, the spaceman celebrates it and asks for a rating.
        assertTrue("top: ${top()}", idleUntil { top() is SpacemanFragment })
        settle()
        settle()
        top().requireView().findViewById<RatingBar>(R.id.rating_view)!!.rating = 5f
        tap("Submit")
        assertTrue("top: ${top()}", idleUntil { top() !is SpacemanFragment })
        assertTrue(get("api/training/user/learning_paths/safety-path").contains("\"rating\":{\"rating\":5}"))
    }
}
