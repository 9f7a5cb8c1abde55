package com.dalmetix.motimate.pulsewrite

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.extensions.currentFragment
import com.dalmetix.motimate.view.application.BottomNavigationView
import androidx.appcompat.widget.Toolbar
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.testing.AppTest
import com.dalmetix.motimate.testing.LoggedIn
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import com.dalmetix.motimate.ui.fragments.pulse.PulseFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionEditText
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.FakeMediaProvider
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** Alice of acme (groups Acme and Sales) writing a wall post in the new-post wizard. */
abstract class NewPostTest : AppTest() {
    lateinit var activity: MotimateActivity

    val context get() = RuntimeEnvironment.getApplication()

    /** Starts the app as alice, opens Pulse from the bottom bar and taps its new-post action. */
    fun openNewPost(): View {
        LoggedIn.store(backend, "acme", "alice@acme.example", "alice-pass-1")
        activity = launch().get() as MotimateActivity
        val bar = activity.findViewById<BottomNavigationView>(R.id.navigation_view)!!
        bar.getChildAt(bar.items.indexOfFirst { it.id == MainNavigation.Identifier.PULSE.ordinal }).performClick()
        waitFor("Pulse") { activity.currentFragment() is PulseFragment }
        activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.create_wall_post_item).actionView!!.performClick()
        waitFor("the new post") { dialogs().isNotEmpty() }
        return wizard()
    }

    /** The dialogs shown over the Pulse graph, newest last. */
    fun dialogs(): List<DialogFragment> =
        (activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment).childFragmentManager.fragments
            .filterIsInstance<DialogFragment>()

    fun wizard(): View = dialogs().first().dialog!!.window!!.decorView

    fun topDialog(): View = dialogs().last().dialog!!.window!!.decorView

    fun editor(): MentionEditText = find(wizard(), MentionEditText::class.java)!!

    /** Types [text] at the end of the post's text, as the keyboard does. */
    fun type(text: String) {
        editor().apply { requestFocus(); setSelection(length()); append(text) }
        idle()
    }

    /** The view showing [text], or its nearest clickable parent, below [root]. */
    fun findText(root: View, text: String): View? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text?.toString() == text ->
            generateSequence(root as View) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } ?: root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
        else -> null
    }

    fun tap(root: View, text: String) {
        (findText(root, text) ?: error("\"$text\" is not shown: ${texts(root)}")).performClick()
        idle()
    }

    fun tap(root: View, id: Int) {
        root.findViewById<View>(id)!!.performClick()
        idle()
    }

    fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /** Runs the main thread until [done] holds: the app's calls to the stand-in run on other threads. */
    fun waitFor(what: String, done: () -> Boolean) {
        check(idleUntil(30_000, done)) { "timed out waiting for $what" }
        idle()
    }

    /** The posts of a group's wall, as the app reads them. */
    fun wall(groupId: Long): List<WallPost> =
        runBlocking { DependencyInjector.getRetrofitProvider().apiProvider().pulseApi().postsForGroup(groupId) }

    /** Publishes the wizard's post: Next, then the group [group], then Publish; waits until it is sent. */
    fun publishTo(group: String) {
        tap(wizard(), "Next")
        tap(wizard(), group)
        tap(wizard(), "Publish")
        waitFor("the post sent") { dialogs().isEmpty() }
    }

    /**
     * Saves a file in the device's media store, which Robolectric holds. Android's media provider
     * files a photo or video under its media type; Robolectric's leaves that to the caller.
     */
    fun addToMediaStore(collection: Uri, name: String, mimeType: String, bytes: ByteArray): Uri {
        if (context.contentResolver.acquireContentProviderClient(MediaStore.AUTHORITY) == null) {
            Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        }
        val uri = context.contentResolver.insert(collection, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        })!!
        context.contentResolver.openOutputStream(uri)!!.use { it.write(bytes) }
        val mediaType = when (mimeType.substringBefore('/')) {
            "image" -> MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
            "video" -> MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
            else -> MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
        }
        context.contentResolver.update(uri, ContentValues().apply { put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType) }, null, null)
        return uri
    }

    /** A photo of one colour, as PNG. */
    fun photo(width: Int, height: Int, rgb: Int): ByteArray = ByteArrayOutputStream().also {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, rgb)
        ImageIO.write(image, "png", it)
    }.toByteArray()

    /** Lets the app read the device's photos and videos, as the user does when Android asks. */
    fun grantMediaAccess() = shadowOf(context).grantPermissions(
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE)

    /** Answers the activity the app started last for a result (a system picker) with [result]. */
    fun answerStartedActivity(result: Intent): Intent {
        val started = shadowOf(activity).nextStartedActivityForResult!!
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result)
        idle()
        return started.intent
    }
}
