/*
 * Tests two media screens on their own, without going through the wizard: the media picker,
 * started from an intent built by MediaPickerActivity.intent, and the gallery, started by
 * GalleryDispatcher from the main activity. Media goes into Robolectric's media store through
 * addToMediaStore. Each activity is built with Robolectric.buildActivity from the intent, and its
 * result is read through its shadow.
 */
package com.dalmetix.motimate.pulsewrite

import android.app.Activity
import android.content.ContentUris
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.common.MediaType
import com.dalmetix.motimate.testing.LoggedIn
import com.dalmetix.motimate.ui.activities.gallery.GalleryActivity
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import com.dalmetix.motimate.ui.activities.mediapicker.MediaPickerActivity
import com.dalmetix.motimate.ui.activities.mediapicker.extractMedia
import com.dalmetix.motimate.ui.activities.mediapicker.helpers.MediaScanner
import com.dalmetix.motimate.ui.dispatch.generic.GalleryDispatcher
import com.dalmetix.motimate.view.control.GalleryView
import com.rd.PageIndicatorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class MediaScreensTest : NewPostTest() {
    /** A15: the media picker shows the device's photos and videos, newest first, and hands back the ones picked. */
    @Test
    fun mediaPickerHandsBackPhotosAndVideos() {
        // Granted before the picker starts, since the picker reads the device's media store.
        grantMediaAccess()
        val photo = addToMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "desk.png", "image/png", photo(32, 32, 0x2E7D32))
        val video = addToMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "walkthrough.mp4", "video/mp4", ByteArray(64))
        val intent = MediaPickerActivity.intent(context) { images(true); videos(true); multiple(true, 5) }!!
        val picker = Robolectric.buildActivity(MediaPickerActivity::class.java, intent).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Two laid-out cells means both the photo and the video were listed.
        waitFor("the device's media") { grid.childCount == 2 }
        assertTrue(texts(picker.window.decorView).containsAll(listOf("Recents", "Cancel", "Done")))
        // Newest first: the video, with its video mark, then the photo.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById<View>(R.id.video_view)!!.visibility)
        // The photo's cell hides the video mark.
        assertEquals(View.GONE, grid.getChildAt(1).findViewById<View>(R.id.video_view)!!.visibility)
        // The photo (second cell) is tapped before the video (first cell); the final assertion
        // expects the photo first in what is handed back.
        grid.getChildAt(1).performClick()
        grid.getChildAt(0).performClick()
        idle()
        // The strip of selected items appears once something is picked.
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.selected_recycler_view)!!.visibility)
        picker.findViewById<View>(R.id.action_button)!!.performClick()
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // extractMedia reads the picked items back out of the result intent.
        val picked = shadowOf(picker).resultIntent.extractMedia()!!
        val ids = listOf(photo, video).map { ContentUris.parseId(it) }
        // Items are compared as pairs of media-store row id and type, so the uri's form does not
        // matter.
        assertEquals(ids.zip(listOf(MediaScanner.Media.Type.IMAGE, MediaScanner.Media.Type.VIDEO)), picked.map { ContentUris.parseId(it.uri) to it.type })
    }

    /** A16: the gallery shows a media item full screen, with its page among the others, and closes. */
    @Test
    fun galleryShowsMediaFullScreen() {
        LoggedIn.store(backend, "acme", "alice@acme.example", "alice-pass-1")
        val activity = launch().get() as MotimateActivity
        // Both items point at the media the test backend serves under tenor/media/.
        val base = backend.baseUrl() + "tenor/media/"
        val items = listOf("g-coffee", "g-celebrate").map {
            GalleryView.Item(MediaType.IMAGE, "$base$it/gif.png", "$base$it/gif.png", null, null, 240, 160)
        }
        // startPosition(1) opens on the second item.
        GalleryDispatcher(activity).mediaUrls(items).startPosition(1).dispatch()
        val started = shadowOf(activity).nextStartedActivity
        // The gallery activity is built from the intent the dispatcher started.
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, started).setup().get()
        // The full-screen viewer is a dialog, so the latest dialog is the one the gallery opened.
        val viewer = ShadowDialog.getLatestDialog()
        assertTrue(viewer.isShowing)
        val screen = viewer.window!!.decorView
        val image = find(screen, ImageView::class.java)!!
        waitFor("the image loaded") { image.drawable != null }
        val pages = screen.findViewById<PageIndicatorView>(R.id.page_indicator)!!
        // Two pages, with the second selected: the selection is zero-based.
        assertEquals(2 to 1, pages.count to pages.selection)
        // The error view stays hidden when the image loads.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.error_view)!!.visibility)
        screen.findViewById<View>(R.id.close_button)!!.performClick()
        idle()
        // Closing the viewer finishes the gallery activity.
        assertTrue(gallery.isFinishing)
    }
}
