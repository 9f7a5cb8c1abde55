package com.dalmetix.motimate.training

import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.dispatch.training.CourseDispatcher
import com.dalmetix.motimate.ui.fragments.training.course.CourseFragment
import com.dalmetix.motimate.ui.fragments.training.favorite.FavoriteCoursesFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavoritesTest : TrainingTest() {

    private fun openFavorites() {
        tapMenu(R.id.show_favorites_item)
        assertTrue("top: ${top()}", top() is FavoriteCoursesFragment)
        idleUntil { topTexts().isNotEmpty() }
    }

    /** T16: the menu's favourites list the learnings alice marked. */
    @Test
    fun favouritesListMarkedLearnings() {
        openTraining()
        openFavorites()
        assertTrue(topTexts().toString(), topTexts().contains("Product tour"))
        assertFalse(topTexts().toString(), topTexts().contains("Workplace safety"))
    }

    /** T16: with no favourites (dana has none), the screen says how to get some. */
    @Test
    fun noFavouritesShowTheEmptyText() {
        openTraining("dana@example.com", "dana-pass-4")
        openFavorites()
        assertTrue(topTexts().toString(), topTexts().contains(
            "Nothing here yet. Mark a moti or a learning path as a favourite to find it here."))
    }

    /** T10: a course marked as favourite in its player is found under favourites. */
    @Test
    fun courseMarkedAsFavouriteShowsInFavourites() {
        openTraining()
        CourseDispatcher(top()).to { slug("workplace-safety") }.dispatch()
        assertTrue("top: ${top()}", idleUntil { top() is CourseFragment })
        tapMenu(R.id.toggle_favorite_item)
        back()
        openFavorites()
        assertTrue(topTexts().toString(), topTexts().containsAll(listOf("Workplace safety", "Product tour")))
    }
}
