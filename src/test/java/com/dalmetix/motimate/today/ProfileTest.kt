package com.dalmetix.motimate.today

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.fragments.profile.ProfileFragment
import com.dalmetix.motimate.ui.fragments.utils.MenuPickerFragment
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Alice's own profile. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest : TodayScreens() {
    /** The avatar test changes alice's avatar on the stand-in: it is put back for the next test. */
    @After
    fun restoreAlice() = backend.restoreUser("acme", "alice@acme.example")

    private fun openProfile() {
        if (!isStarted) start()
        openFromMenu("Alice Andersen")
        assertTrue("$screen", screen is ProfileFragment)
        idleUntil { shown().contains("alice@acme.example") }
    }

    private fun avatarUrl() = Regex("\"avatar_url\":\"([^\"]+)\"").find(backend.settings("acme", "alice@acme.example"))?.groupValues?.get(1)

    /** D12: the profile shows the account's name, e-mail, phone number and employee number from the server. */
    @Test
    fun ownProfileShowsTheAccount() {
        openProfile()
        assertTrue(shown().toString(), shown().containsAll(listOf("Alice Andersen", "alice@acme.example", "+4791000101", "A-101")))
    }

    /**
     * D13: the avatar's edit badge opens the cropper (oval, fixed ratio); its picture goes through the
     * organization's Cloudinary (the stand-in) and becomes alice's avatar. With an avatar, the badge
     * offers to remove it, which clears it.
     */
    @Test
    fun avatarIsChangedThroughTheCropperAndRemoved() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        openProfile()
        screen.requireView().findViewById<android.view.View>(R.id.edit_view)!!.performClick()
        idle()

        // The cropper crops and saves the picture; here the test does that part.
        val cropping = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(CropImageActivity::class.java.name, cropping.component?.className)
        val options = cropping.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE")!!.getParcelable<CropImageOptions>("CROP_IMAGE_EXTRA_OPTIONS")!!
        assertEquals(CropImageView.CropShape.OVAL, options.cropShape)
        assertTrue(options.fixAspectRatio)
        val picture = File(activity.cacheDir, "cropped.png")
        ImageIO.write(BufferedImage(48, 40, BufferedImage.TYPE_INT_RGB), "png", picture)
        val result = CropImage.ActivityResult(null, Uri.fromFile(picture), null, floatArrayOf(), Rect(0, 0, 48, 40), 0, Rect(0, 0, 48, 40), 1)
        shadowOf(activity).receiveResult(cropping, Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result))
        idleUntil { avatarUrl() != null && shown().contains("alice@acme.example") }

        val url = requireNotNull(avatarUrl())
        assertTrue(url, url.startsWith("${backend.baseUrl()}cloudinary/acme/image/upload/"))
        assertArrayEquals(picture.readBytes(), URL(url).readBytes())

        // After a reload the profile has the avatar: its badge offers to remove it.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        openProfile()
        screen.requireView().findViewById<android.view.View>(R.id.edit_view)!!.performClick()
        idle()
        val choices = screen.childFragmentManager.fragments.first { it is MenuPickerFragment }
        tap(choices.requireView(), "Remove")
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleUntil { avatarUrl() == null }
        assertEquals(null, avatarUrl())
    }
}
