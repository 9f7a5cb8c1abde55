/*
 * Robolectric tests that drive the Pulse wall screens through the running activity, using helpers
 * inherited from PulseTest. Each test opens Pulse or a group's wall, then uses waitFor on content
 * that loads asynchronously before it asserts anything. The tests cover the tab bar, feed and
 * group-wall paging, going back, the settings dialogs that switch a group's favourite and push
 * flags, and wall search with its recent searches. Tab titles are read by walking the window's
 * view tree, and the ids and counts asserted are those of the fixed data the tests run against.
 */
package com.dalmetix.motimate.pulse

import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.appcompat.widget.SearchView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.fragments.pulse.PulseFragment
import com.dalmetix.motimate.ui.fragments.pulse.group.GroupSettingsFragment
import com.dalmetix.motimate.ui.fragments.pulse.search.models.WallSearchResultPostModel
import com.dalmetix.motimate.ui.fragments.pulse.settings.PulseSettingsFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallFeaturedPostModel
import com.dalmetix.motimate.viewmodels.recycler.models.SearchModel
import com.dalmetix.motimate.viewmodels.recycler.models.SwitchModel
import com.dalmetix.motimate.view.application.TopNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WallTest : PulseTest() {
    /**
     * Each tab's title is resolved against the activity and then made a plain string, so the list
     * compares directly with the visible labels.
     */
    private fun tabs(): List<String> = activityTabs().items.map { it.title.toString(activity).toString() }

    private fun activityTabs(): TopNavigationView {
        // Depth-first, pre-order: a view is checked before its children, and children in index
        // order; the first match wins.
        fun find(v: android.view.View): TopNavigationView? = v as? TopNavigationView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Throws if no TopNavigationView is in the window, so callers need Pulse's tab bar on
        // screen.
        return find(activity.window.decorView)!!
    }

    /** P1: Pulse opens from the bottom bar with the global feed and a tab for each favourite group. */
    @Test
    fun pulseShowsGlobalFeedAndFavouriteGroupTabs() {
        val pulse = openPulse()
        // The global feed comes first, then one tab per favourite group; only Sales is a favourite
        // at the start.
        assertEquals(listOf("All posts", "Sales"), tabs())
        val feed = list(shownWall(pulse))
        // The feed loads off the main thread, so reading posts before this wait could see an empty
        // list.
        waitFor("the feed") { posts(feed).isNotEmpty() }
        assertEquals(601L, posts(feed).first().id)
        assertTrue(screenTexts().toString(), screenTexts().contains("Great start to the quarter, team! The slides are in the shared folder."))
    }

    /** P2: a feed starts with the featured carousel and loads the next page of older posts when scrolled to its end. */
    @Test
    fun feedShowsFeaturedPostsAndPagesOnScroll() {
        val feed = list(shownWall(openPulse()))
        waitFor("the feed") { posts(feed).isNotEmpty() }
        // The carousel is the list's first model, ahead of the posts; the cast fails if it is
        // missing.
        val featured = models(feed).first() as WallFeaturedPostModel
        assertEquals(listOf(602L, 637L, 627L), featured.posts.map { it.post.id })
        // One page holds 10 posts.
        assertEquals(10, posts(feed).size)
        // Scrolling far beyond the end reaches the last row, which is what asks for the next page.
        feed.scrollBy(0, 100_000)
        waitFor("the next page") { posts(feed).size > 10 }
        assertEquals(20, posts(feed).size)
        // Comparing with its distinct copy proves no post is repeated where the two pages meet.
        assertEquals(posts(feed).distinct(), posts(feed))
        assertTrue(posts(feed).map { it.id }.containsAll(listOf(624L, 640L)))
    }

    /** P3: the group name in a post's header opens that group's own wall, which pages too. */
    @Test
    fun groupNameOpensGroupWallWithPages() {
        val wall = list(openGroupWall())
        assertEquals(10, posts(wall).size)
        wall.scrollBy(0, 100_000)
        waitFor("the next page") { posts(wall).size > 10 }
        // 10 + 3: the group's second page holds the last 3 posts.
        assertEquals(13, posts(wall).size)
        // Group 10's wall holds only that group's posts.
        assertTrue(posts(wall).all { it.group.id == 10L })
    }

    /** P3: back from a group's wall, Pulse shows its feed again. */
    @Test
    fun backFromGroupWallShowsPulseAgain() {
        openGroupWall()
        activity.onBackPressedDispatcher.onBackPressed()
        // During the transition current() may not be Pulse yet; the safe cast gives null, which
        // fails the == true check until it is.
        waitFor("Pulse's feed") { (current() as? PulseFragment)?.let { posts(list(shownWall(it))).isNotEmpty() } == true }
    }

    /**
     * The groups arrive asynchronously, so this returns only once both names are drawn.
     */
    private fun openPulseSettings(): PulseSettingsFragment {
        openPulse()
        tapMenu(R.id.settings_item)
        val settings = dialog<PulseSettingsFragment>()
        waitFor("the groups") { texts(settings.requireView()).containsAll(listOf("Acme", "Sales")) }
        return settings
    }

    /** P21: Pulse settings list the user's groups. */
    @Test
    fun pulseSettingsListTheGroups() {
        val settings = openPulseSettings()
        // One row per group: Acme and Sales.
        assertEquals(2, models(list(settings)).size)
    }

    /** P19: a group's settings, from its wall's menu, make it a favourite and switch its pushes off; Pulse then shows it as a tab. */
    @Test
    fun favouriteGroupBecomesATab() {
        openGroupWall()
        tapMenu(R.id.settings_item)
        val group = dialog<GroupSettingsFragment>()
        waitFor("the switches") { models(list(group)).filterIsInstance<SwitchModel>().size == 2 }
        // The destructuring relies on the favourite switch coming before the push switch.
        val (favourite, push) = models(list(group)).filterIsInstance<SwitchModel>()
        // The row is found by the switch's title, and its Switch is clicked so the change goes
        // through the real control.
        row(list(group)) { (it as? SwitchModel)?.title == favourite.title }.view<Switch>(R.id.switch_view).performClick()
        // Reads the groups back from the server side, so this waits until the change has been
        // saved, not just shown.
        waitFor("the favourite") { call { groups() }.groups.first { it.id == 10L }.wallFavorite }
        row(list(group)) { (it as? SwitchModel)?.title == push.title }.view<Switch>(R.id.switch_view).performClick()
        waitFor("the pushes") { !call { groups() }.groups.first { it.id == 10L }.wallPushNotifications }
        group.requireDialog().window!!.decorView.view<View>(R.id.close_button).performClick()
        // Lets the dialog's dismissal finish before Pulse is opened again.
        idle()
        openPulse()
        // Acme now has a tab, placed before Sales.
        assertEquals(listOf("All posts", "Acme", "Sales"), tabs())
    }

    /** P22: a search shows the matching posts and is kept among the recent searches, which search again. */
    @Test
    fun wallSearchFindsPostsAndKeepsRecentSearches() {
        openPulse()
        tapMenu(R.id.search_item)
        // The search screen counts as ready once its list has rows, one of them the SearchModel
        // row that holds the field.
        waitFor("the search") { destination() == R.id.search_fragment && models(list(current())).isNotEmpty() }
        val field = row(list(current())) { it is SearchModel }.let { findSearchView(it)!! }
        // Passing true submits the query as the keyboard's search key does.
        field.setQuery("kit", true)
        waitFor("the results") { destination() == R.id.search_results_fragment && results().isNotEmpty() }
        // Only post 635 matches "kit".
        assertEquals(listOf(635L), results())
        activity.onBackPressedDispatcher.onBackPressed()
        // Back from the results, the query shows among the recent searches.
        waitFor("the recent searches") { destination() == R.id.search_fragment && texts(current().requireView()).contains("kit") }
        assertTrue(texts(current().requireView()).contains("Recent searches"))
        // Tapping a recent search runs it again and opens the same results.
        tapText(current().requireView(), "kit")
        waitFor("the results") { destination() == R.id.search_results_fragment && results().isNotEmpty() }
        assertEquals(listOf(635L), results())
    }

    /**
     * Ids of the result posts, in list order.
     */
    private fun results() = models(list(current())).filterIsInstance<WallSearchResultPostModel>().map { it.post.id }

    /**
     * Same depth-first walk as the tab-bar lookup.
     */
    private fun findSearchView(view: View): SearchView? = view as? SearchView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findSearchView(g.getChildAt(it)) } }
}
