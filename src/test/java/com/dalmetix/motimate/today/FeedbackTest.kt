package com.dalmetix.motimate.today

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.testing.AppTest
import com.dalmetix.motimate.testing.LoggedIn
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionEditText
import com.dalmetix.motimate.ui.fragments.today.feedback.FeedbackFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** D11: feedback from the Today menu, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest : AppTest() {
    @Before
    fun logIn() {
        LoggedIn.store(backend, "acme", "alice@acme.example", "alice-pass-1")
    }

    /** Opens the Today menu and its feedback row, and returns the feedback dialog. */
    private fun openFeedback(): FeedbackFragment {
        val activity = launch().get() as FragmentActivity
        val navHost = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        shadowOf(activity).clickMenuItem(R.id.menu_item)
        idle()
        val menu: Fragment = navHost.childFragmentManager.fragments.last()
        val list = menu.requireView().requireViewById<RecyclerView>(R.id.recycler_view)
        // The row is matched by the prefix "Give feedback to", so the rest of its label can vary.
        clickable(scrollToText(list) { it.startsWith("Give feedback to") }).performClick()
        idle()
        return navHost.childFragmentManager.fragments.last() as FeedbackFragment
    }

    /** D11: the typed text reaches the stand-in, a thank-you shows and the dialog closes. */
    @Test
    fun sendsFeedback() {
        val feedback = openFeedback()
        val activity = feedback.requireActivity()
        val view = feedback.requireView()
        view.requireViewById<MentionEditText>(R.id.text_input).setText("The quiz timer is too short")
        idle()
        view.requireViewById<View>(R.id.action_button).performClick()
        idle()
        assertTrue(backend.feedbackTexts("acme", "alice@acme.example").contains("The quiz timer is too short"))
        assertEquals(activity.getString(R.string.feedbackConfirmationMessage), ShadowToast.getTextOfLatestToast())
        // isAdded being false shows the dialog closed itself after sending.
        assertFalse(feedback.isAdded)
    }

    /** D11: empty feedback can't be sent: Send is enabled only once there is text. */
    @Test
    fun emptyFeedbackCannotBeSent() {
        val view = openFeedback().requireView()
        val send = view.requireViewById<View>(R.id.action_button)
        assertFalse(send.isEnabled)
        view.requireViewById<MentionEditText>(R.id.text_input).setText("Hi")
        // Idling lets the text change reach whatever enables Send before it is checked.
        idle()
        assertTrue(send.isEnabled)
    }
}
