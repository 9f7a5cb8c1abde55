package com.dalmetix.motimate.today

import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.fragments.leaderboard.LeaderboardFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The leaderboard opened from Today. */
@RunWith(RobolectricTestRunner::class)
class LeaderboardTest : TodayScreens() {
    /**
     * D21: Today's leaderboard position opens the leaderboard: alice's groups as tabs above the first
     * group's scoreboard.
     */
    @Test
    fun leaderboardShowsTheGroupsScoreboards() {
        start()
        activity.findViewById<android.view.View>(R.id.leaderboard_view)!!.performClick()
        idle()
        assertTrue("$screen", screen is LeaderboardFragment)
        idleUntil { shown().containsAll(listOf("Acme", "Carla Cruz")) }
        assertTrue(shown().toString(), shown().containsAll(listOf("Acme", "Bob Berg", "Alice Andersen", "Carla Cruz")))
        assertTrue(activity.findViewById<android.view.View>(R.id.top_navigation)!!.isShown)
    }
}
