package com.dalmetix.motimate.pulse

import android.app.DownloadManager
import android.content.Context
import android.view.ViewRootImpl
import android.widget.ImageButton
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.pulse.WallPostComment
import com.dalmetix.motimate.ui.fragments.pulse.wall.details.WallPostDetailsFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionEditText
import com.dalmetix.motimate.view.control.AlignedImageButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewRootImpl

@RunWith(RobolectricTestRunner::class)
class PostTest : PulseTest() {
    /** Opens Pulse and taps post [id] of the global feed's first page. */
    private fun openPost(id: Long): WallPostDetailsFragment {
        val feed = list(shownWall(openPulse()))
        waitFor("the feed") { posts(feed).isNotEmpty() }
        postRow(feed, id).view<android.view.View>(R.id.text_view).performClick()
        waitFor("the post") { (current() as? WallPostDetailsFragment)?.let { posts(list(it)).isNotEmpty() } == true }
        return current() as WallPostDetailsFragment
    }

    private fun comments(details: WallPostDetailsFragment): List<WallPostComment> =
        models(list(details)).filterIsInstance<WallPostCommentModel>().map { it.comment }

    private fun commentsOnServer(postId: Long) = call { commentsForPost(postId) }

    /** P4: a post opens with its comments, oldest first, mentions shown by name. */
    @Test
    fun postOpensWithItsComments() {
        val details = openPost(632)
        assertEquals(R.id.post_details_fragment, destination())
        assertEquals(listOf(6321L, 6322L), comments(details).map { it.id })
        assertTrue(texts(postRow(list(details), 632)).contains("Monthly targets are updated, see the sales board."))
        assertTrue(texts(row(list(details)) { it is WallPostCommentModel && it.comment.id == 6321L }).contains("On it!"))
        val mention = texts(row(list(details)) { it is WallPostCommentModel && it.comment.id == 6322L })
        assertTrue(mention.toString(), mention.contains("Looks ambitious, @Carla Cruz let's sync."))
    }

    /** P5: a comment is sent from the editor and shown; the send button stays disabled while the editor is empty. */
    @Test
    fun commentIsSentAndEmptyCommentIsNot() {
        val details = openPost(632)
        val editor = details.requireView().view<MentionEditText>(R.id.comment_view)
        val send = details.requireView().view<ImageButton>(R.id.comment_send_button)
        assertFalse(send.isEnabled)
        editor.setText("   ")
        idle()
        editor.setText("")
        idle()
        assertFalse(send.isEnabled)
        editor.setText("Count me in for the review")
        idle()
        assertTrue(send.isEnabled)
        shadowOf(send).checkedPerformClick()
        waitFor("the new comment") { comments(details).size == 3 }
        assertEquals("Count me in for the review", comments(details).last().text)
        assertEquals(3, commentsOnServer(632).size)
        assertEquals("", editor.text.toString())
        assertFalse(send.isEnabled)
    }

    /** P6: typing "@" and a name offers colleagues; the picked one goes out as a mention. */
    @Test
    @Config(shadows = [RealFilter::class])
    fun mentionIsPickedFromSuggestions() {
        val details = openPost(632)
        val editor = details.requireView().view<MentionEditText>(R.id.comment_view)
        // As on a device, the app's window is visible and has the input focus (a drop-down needs both).
        (activity.window.decorView.parent as ViewRootImpl).dispatchAppVisibility(true)
        Shadow.extract<ShadowViewRootImpl>(activity.window.decorView.parent).callWindowFocusChanged(true)
        editor.requestFocus()
        "Thanks @Car".forEach { editor.text.insert(editor.selectionStart, it.toString()) }
        waitFor("suggestions") { editor.isPopupShowing && editor.adapter.count > 0 }
        editor.listSelection = 0
        editor.performCompletion()
        idle()
        assertTrue(editor.rawText(), editor.rawText().startsWith("Thanks \${{103}}"))
        details.requireView().view<ImageButton>(R.id.comment_send_button).performClick()
        waitFor("the new comment") { comments(details).size == 3 }
        assertEquals(listOf(103L), comments(details).last().mentions?.map { it.id })
        val shown = texts(row(list(details)) { it is WallPostCommentModel && it.comment.mentions?.isNotEmpty() == true && it.comment.text.startsWith("Thanks") })
        assertTrue(shown.toString(), shown.any { it.startsWith("Thanks @Carla Cruz") })
    }

    /** P7: the like button of a post in the feed likes it, and the count follows. */
    @Test
    fun likeButtonLikesPost() {
        val feed = list(shownWall(openPulse()))
        waitFor("the feed") { posts(feed).isNotEmpty() }
        postRow(feed, 633).view<AlignedImageButton>(R.id.like_button).performClick()
        waitFor("the like") { posts(feed).first { it.id == 633L }.liked }
        assertTrue(call { singlePost(633) }.liked)
        val row = postRow(feed, 633)
        assertEquals(AlignedImageButton.State.ON, row.view<AlignedImageButton>(R.id.like_button).state)
        assertTrue(texts(row).toString(), texts(row).contains("2 likes"))
    }

    /** P8: the like action of a comment likes it. */
    @Test
    fun likeActionLikesComment() {
        val details = openPost(632)
        row(list(details)) { it is WallPostCommentModel && it.comment.id == 6321L }
            .view<AlignedImageButton>(R.id.like_action).performClick()
        waitFor("the like") { comments(details).first { it.id == 6321L }.liked }
        assertEquals(1, commentsOnServer(632).first { it.id == 6321L }.likeCount)
    }

    /** P9: the likes count of a post opens the list of who liked it. */
    @Test
    fun likesCountShowsWhoLiked() {
        val feed = list(shownWall(openPulse()))
        waitFor("the feed") { posts(feed).isNotEmpty() }
        tapText(postRow(feed, 601), "2 likes")
        assertEquals(R.id.post_likes_fragment, destination())
        waitFor("the likers") { texts(current().requireView()).contains("Carla Cruz") }
        assertTrue(texts(current().requireView()).contains("Alice Andersen"))
    }

    /** P10: the author of a post and of a comment open that user's profile. */
    @Test
    fun authorsOpenTheirProfiles() {
        val details = openPost(632)
        row(list(details)) { it is WallPostCommentModel && it.comment.id == 6321L }
            .view<android.view.View>(R.id.author_avatar).performClick()
        waitFor("the profile") { destination() == R.id.user_profile_fragment }
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("the post") { destination() == R.id.post_details_fragment }
        postRow(list(current()), 632).view<android.view.View>(R.id.author_avatar).performClick()
        waitFor("the profile") { destination() == R.id.user_profile_fragment }
    }

    /** P11: a post's document is downloaded from the link the server gives. */
    @Test
    fun documentIsDownloaded() {
        val feed = list(shownWall(openPulse()))
        waitFor("the feed") { posts(feed).isNotEmpty() }
        tapText(postRow(feed, 634), "Price list 2024.pdf")
        val downloads = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        waitFor("the download") { shadowOf(downloads).requestCount > 0 }
        val request = shadowOf((0L..1000L).firstNotNullOf { shadowOf(downloads).getRequest(it) })
        assertEquals(backend.baseUrl() + "files/wall/690/price-list-2024.pdf", request.uri.toString())
    }
}
