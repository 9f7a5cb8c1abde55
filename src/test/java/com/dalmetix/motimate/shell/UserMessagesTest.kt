/*
 * Presents two messages through Message.present on a launched activity and checks which widget
 * carries each. A five-letter text lands in the Material snackbar's text view with no dialog
 * recorded. A text of exactly 400 characters is shown in the message view of an AppCompat alert
 * dialog.
 */
package com.dalmetix.motimate.shell

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalmetix.motimate.model.utils.Message
import com.google.android.material.R as MaterialR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A20: a short message shows as a snackbar on the screen, a long one (400 characters or more) as a dialog. */
@RunWith(RobolectricTestRunner::class)
class UserMessagesTest : ShellTest() {
    @Test
    fun shortMessageIsASnackbarLongOneADialog() {
        val activity = launchApp()
        Message.from(activity, "Saved").present()
        idle()
        val snackbarText = activity.window.decorView.findViewById<TextView>(MaterialR.id.snackbar_text)
        assertEquals("Saved", snackbarText?.text?.toString())
        assertNull(ShadowDialog.getLatestDialog())

        // Exactly 400 sits on the boundary, and by the stated rule a 399-character text would
        // still be a snackbar.
        val long = "x".repeat(400)
        Message.from(activity, long).present()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(long, dialog.findViewById<TextView>(android.R.id.message)?.text?.toString())
    }
}
