/*
 * Drives the options sheets of Pulse posts and comments: each test opens a wall or post, opens a
 * row's options, picks an entry by its label and completes the editor or alert that follows, using
 * PulseTest's helpers. Changes are checked on the shown list after a waitFor and on the server
 * through call, which runs a PulseApi request blocking. The wall is reset before and after each
 * test, so the ids used here start seeded every time.
 */
package com.dalmetix.motimate.pulse

import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OptionsTest : PulseTest() {
    /**
     * The default list is read at each call from the fragment then shown; the idle lets the sheet
     * open before pick.
     */
    private fun postOptions(postId: Long, list: RecyclerView = list(current())) =
        postRow(list, postId).view<View>(R.id.more_button).performClick().also { idle() }

    /**
     * Comment options open from a tap on the whole comment row, not from a button.
     */
    private fun commentOptions(commentId: Long) =
        row(list(current())) { it is WallPostCommentModel && it.comment.id == commentId }.performClick().also { idle() }

    /** P13: a colleague's post is followed and reported from its options. */
    @Test
    fun postIsFollowedAndReported() {
        openPost(633)
        postOptions(633)
        pick("Follow post")
        waitFor("the follow") { call { singlePost(633) }.following }
        postOptions(633)
        pick("Report post")
        submitEdit("Not for this group")
        assertFalse(call { singlePost(633) }.policy!!.isReportable)
    }

    /** P13: the user's own post is edited, then deleted after confirming, from its options. */
    @Test
    fun ownPostIsEditedAndDeleted() {
        val wall = list(openGroupWall())
        postRow(wall, 623).view<View>(R.id.text_view).performClick()
        waitFor("the post") { destination() == R.id.post_details_fragment && posts(list(current())).isNotEmpty() }
        postOptions(623)
        pick("Edit post")
        submitEdit("Who wants to join the Friday running club? 18:00 at the gate.")
        waitFor("the edited post") { posts(list(current())).first().text.endsWith("at the gate.") }
        assertEquals("Who wants to join the Friday running club? 18:00 at the gate.", call { singlePost(623) }.text)
        postOptions(623)
        pick("Delete")
        // Deletion is confirmed through the alert's negative button.
        confirm(DialogInterface.BUTTON_NEGATIVE)
        waitFor("the group wall") { destination() == R.id.group_wall_fragment && posts(list(current())).none { it.id == 623L } }
        // The server no longer returns the post, so the API call throws and runCatching records
        // the failure.
        assertTrue(runCatching { call { singlePost(623) } }.isFailure)
    }

    /** P13: the user's own post deleted from Pulse's feed leaves the feed. */
    @Test
    fun postDeletedFromTheFeedLeavesIt() {
        val feed = list(shownWall(openPulse()))
        waitFor("the feed") { posts(feed).any { it.id == 623L } }
        // The feed is passed in because the current fragment is the Pulse pager, not the wall page
        // holding the list.
        postOptions(623, feed)
        pick("Delete")
        confirm(DialogInterface.BUTTON_NEGATIVE)
        waitFor("the feed without the post") { posts(feed).none { it.id == 623L } }
    }

    /** P14: a comment is reported; the user's own comment is edited and then deleted. */
    @Test
    fun commentsAreReportedEditedAndDeleted() {
        val details = openPost(632)
        commentOptions(6321)
        pick("Report comment")
        submitEdit("Rude")
        assertFalse(call { commentsForPost(632) }.first { it.id == 6321L }.policy!!.isReportable)
        commentOptions(6322)
        pick("Edit comment")
        submitEdit("Looks fine, let's sync.")
        waitFor("the edited comment") { comments(details).any { it.text == "Looks fine, let's sync." } }
        commentOptions(6322)
        pick("Delete")
        confirm(DialogInterface.BUTTON_NEGATIVE)
        // Of the two seeded comments only 6321 is left after deleting 6322.
        waitFor("the deletion") { comments(details).map { it.id } == listOf(6321L) }
        assertEquals(listOf(6321L), call { commentsForPost(632) }.map { it.id })
    }
}
