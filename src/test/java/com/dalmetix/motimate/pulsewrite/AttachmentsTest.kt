package com.dalmetix.motimate.pulsewrite

import android.content.Intent
import android.net.Uri
import java.nio.ByteBuffer
import android.graphics.drawable.Drawable
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.common.MediaType
import com.dalmetix.motimate.ui.activities.gallery.GalleryActivity
import com.dalmetix.motimate.ui.activities.mediapicker.MediaPickerActivity
import com.dalmetix.motimate.extensions.currentFragment
import com.dalmetix.motimate.ui.fragments.pulse.PulseFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.base.BaseWallFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import com.dalmetix.motimate.model.cloud.CloudDocumentMetadata
import com.dalmetix.motimate.model.cloud.CloudMediaMetadata
import com.dalmetix.motimate.model.cloud.FileInfo
import com.dalmetix.motimate.networking.media.steps.CloudUploadCompressVideoStep
import com.dalmetix.motimate.networking.media.steps.CloudUploadStep
import java.net.URL
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class AttachmentsTest : NewPostTest() {
    /** Picks a GIF in the GIF search: searches [query] and taps the first result. */
    private fun pickGif(query: String) {
        tap(wizard(), R.id.gif_view)
        val search = topDialog()
        search.findViewById<androidx.appcompat.widget.SearchView>(R.id.search_view)!!.setQuery(query, true)
        val grid = search.findViewById<RecyclerView>(R.id.recycler_view)!!
        waitFor("the GIFs found") { grid.adapter?.itemCount == 1 && grid.childCount == 1 }
        grid.getChildAt(0).findViewById<View>(R.id.image_view)!!.performClick()
        waitFor("the GIF search closed") { dialogs().size == 1 }
    }

    /** Picks the [count] newest items of the device in the app's media picker, opened by the footer's [button]. */
    private fun pickMedia(button: Int, count: Int) {
        // The photo and video buttons take taps on their image.
        tap(wizard().findViewById<View>(button)!!, R.id.image_view)
        val started = shadowOf(activity).nextStartedActivityForResult!!
        assertEquals(MediaPickerActivity::class.java.name, started.intent.component!!.className)
        val picker = Robolectric.buildActivity(MediaPickerActivity::class.java, started.intent).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.recycler_view)!!
        waitFor("the device's media") { grid.childCount == count }
        (0 until count).forEach { grid.getChildAt(it).performClick(); idle() }
        picker.findViewById<View>(R.id.action_button)!!.performClick()
        idle()
        assertTrue(picker.isFinishing)
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
    }

    /**
     * P17 and P12 (issue 12's whole flow): a post with a GIF found by a search, a document and two
     * photos goes to Sales; the photos reach the organization's Cloudinary, the document the secure
     * files; on Pulse's wall the post's first photo opens full screen.
     */
    @Test
    fun mediaDocumentAndGifReachTheWall() {
        grantMediaAccess()
        addToMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "whiteboard.png", "image/png", photo(64, 48, 0x1E6FD9))
        addToMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "team.png", "image/png", photo(40, 30, 0xC2185B))
        val plan = addToMediaStore(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "plan.pdf", "application/pdf", "%PDF-1.4 the plan".toByteArray())
        openNewPost()
        type("Our plan, the whiteboard and the team")

        pickGif("coffee")
        tap(wizard(), R.id.document_view)
        val documentPicker = answerStartedActivity(Intent().setData(plan))
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, documentPicker.action)
        assertTrue(texts(wizard()).contains("plan.pdf"))
        pickMedia(R.id.image_badge_button, 2)
        publishTo("Sales")

        val post = wall(11).first()
        assertEquals("Our plan, the whiteboard and the team", post.text)
        val media = post.media!!
        assertEquals(listOf(MediaType.IMAGE, MediaType.IMAGE, MediaType.GIF), media.map { it.type })
        // The organization's Cloudinary keeps the photos as they were taken.
        val uploaded = media.take(2).map { ImageIO.read(URL(it.url)).let { image -> image.width to image.height } }
        assertEquals(setOf(64 to 48, 40 to 30), uploaded.toSet())
        assertTrue(media[2].animatedUrl!!.endsWith("g-coffee/gif.gif"))
        assertEquals("plan.pdf", post.secureFiles!!.single().readableName)

        // On Pulse's wall the post shows its photos and GIF; its first photo is tapped.
        val feed = (activity.currentFragment() as PulseFragment).childFragmentManager.fragments
            .filterIsInstance<BaseWallFragment>().first { it.isResumed && it.view?.isShown == true }
        val list = feed.requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        val position = { (list.adapter as RecyclerAdapter).models.indexOfFirst { it is WallPostModel && it.post.id == post.id } }
        waitFor("the post on the wall") { position() >= 0 }
        list.scrollToPosition(position())
        idle()
        val previews = list.findViewHolderForAdapterPosition(position())!!.itemView.findViewById<RecyclerView>(R.id.list_gallery_view)!!
        waitFor("the post's media") { previews.adapter?.itemCount == 3 && previews.childCount > 0 }
        previews.getChildAt(0).findViewById<View>(R.id.media_preview_view)!!.performClick()
        idle()
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val viewer = ShadowDialog.getLatestDialog()
        val image = find(viewer.window!!.decorView, ImageView::class.java)!!
        waitFor("the photo loaded") { image.drawable != null }
        assertNotNull(image.drawable as Drawable)
        assertTrue(viewer.isShowing)
        viewer.window!!.decorView.findViewById<View>(R.id.close_button)!!.performClick()
        idle()
        assertTrue(gallery.isFinishing)
    }

    private fun box(type: String, body: ByteArray) =
        ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray()).put(body).array()

    /** An MP4 of 640x360 as far as its headers go: its file type, and its track's header with the size. */
    private val mp4 = box("ftyp", "isom".toByteArray() + ByteArray(4)) +
        box("moov", box("trak", ByteBuffer.allocate(92).putInt(92).put("tkhd".toByteArray()).position(84)
            .putInt(640 shl 16).putInt(360 shl 16).array()))

    /**
     * A video the camera saved in the media store, which needs no compression. Robolectric has no
     * codecs: its extractor and metadata reader are told what a device's read from the file (one
     * H.264 track of 640x360, 30 frames a second, a key frame every 3 seconds, 2 s long).
     */
    private fun recordVideo(): Uri {
        val video = addToMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "standup.mp4", "video/mp4", mp4)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, video, null),
            MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360).apply {
                setInteger(MediaFormat.KEY_FRAME_RATE, 30)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3)
            },
            mp4)
        mapOf(MediaMetadataRetriever.METADATA_KEY_DURATION to "2000", MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "0",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "640", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "360")
            .forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, video), key, value) }
        return video
    }

    /** P17: a video picked in the media picker is uploaded to the organization's Cloudinary and goes with the post. */
    @Test
    fun videoReachesTheWall() {
        grantMediaAccess()
        recordVideo()
        openNewPost()
        type("Today's stand-up")
        pickMedia(R.id.video_badge_button, 1)
        publishTo("Sales")
        val video = wall(11).first().media!!.single()
        assertEquals(MediaType.VIDEO, video.type)
        assertTrue(URL(video.url).readBytes().contentEquals(mp4))
    }

    /**
     * P17: a video is compressed before it is uploaded; one within the size limits, which needs no
     * compression (Robolectric has no codecs), is uploaded as it is.
     */
    @Test
    fun videoThatNeedsNoCompressionGoesAsItIs() {
        val video = recordVideo()
        val outcome = CompletableDeferred<Throwable?>()
        val reporter = object : CloudUploadStep.ProgressReporting {
            override suspend fun reportProgressForCurrentStep(progress: Double) {}
            override suspend fun currentStepCompleted() { outcome.complete(null) }
            override suspend fun currentStepFailed(error: Throwable?) { outcome.complete(error ?: Exception("failed")) }
        }
        val data = object : CloudUploadStep.Data {
            override val context get() = this@AttachmentsTest.context
            override val api get() = error("no call")
            override val uploadMediaFiles = mutableListOf<FileInfo>()
            override val uploadMediaMetadata = mutableMapOf<FileInfo, CloudMediaMetadata>()
            override val uploadMediaOptions = mutableMapOf<String, Any?>()
            override val uploadDocumentFiles = mutableListOf<FileInfo>()
            override val uploadDocumentMetadata = mutableMapOf<FileInfo, CloudDocumentMetadata>()
            override val tags: List<String>? = null
        }
        val file = FileInfo(video)
        runBlocking { CloudUploadCompressVideoStep(CloudUploadStep.Info(0, 0.0, 30.0, data, null, reporter), file).start() }
        waitFor("the compression step") { outcome.isCompleted }
        assertEquals(null, outcome.getCompleted())
        assertEquals(video, file.source)
    }
}
