package com.dalmetix.motimate.pulse

import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallFeaturedPostModel
import com.dalmetix.motimate.view.application.TopNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WallTest : PulseTest() {
    private fun tabs(): List<String> = activityTabs().items.map { it.title.toString(activity).toString() }

    private fun activityTabs(): TopNavigationView {
        fun find(v: android.view.View): TopNavigationView? = v as? TopNavigationView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)!!
    }

    /** P1: Pulse opens from the bottom bar with the global feed and a tab for each favourite group. */
    @Test
    fun pulseShowsGlobalFeedAndFavouriteGroupTabs() {
        val pulse = openPulse()
        assertEquals(listOf("All posts", "Sales"), tabs())
        val feed = list(shownWall(pulse))
        waitFor("the feed") { posts(feed).isNotEmpty() }
        assertEquals(601L, posts(feed).first().id)
        assertTrue(screenTexts().toString(), screenTexts().contains("Great start to the quarter, team! The slides are in the shared folder."))
    }

    /** P2: a feed starts with the featured carousel and loads the next page of older posts when scrolled to its end. */
    @Test
    fun feedShowsFeaturedPostsAndPagesOnScroll() {
        val feed = list(shownWall(openPulse()))
        waitFor("the feed") { posts(feed).isNotEmpty() }
        val featured = models(feed).first() as WallFeaturedPostModel
        assertEquals(listOf(602L, 637L, 627L), featured.posts.map { it.post.id })
        assertEquals(10, posts(feed).size)
        feed.scrollBy(0, 100_000)
        waitFor("the next page") { posts(feed).size > 10 }
        assertEquals(20, posts(feed).size)
        assertEquals(posts(feed).distinct(), posts(feed))
        assertTrue(posts(feed).map { it.id }.containsAll(listOf(624L, 640L)))
    }
}
