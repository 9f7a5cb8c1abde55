package com.dalmetix.motimate.today

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.currentFragment
import com.dalmetix.motimate.testing.AppTest
import com.dalmetix.motimate.testing.LoggedIn
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Alice of acme logged in, driving Today's screens as she does: menu entries, taps on texts, the screen's texts. */
@Config(qualifiers = "h1000dp")
abstract class TodayScreens : AppTest() {
    lateinit var activity: FragmentActivity

    /** Android's handle on the activity: hands it new intents, as a link opened while the app runs. */
    lateinit var controller: ActivityController<out Activity>

    fun start(): FragmentActivity {
        LoggedIn.store(backend, "acme", "alice@acme.example", "alice-pass-1")
        controller = launch()
        return (controller.get() as FragmentActivity).also { activity = it }
    }

    val isStarted: Boolean
        get() = this::activity.isInitialized

    val screen: Fragment
        get() = activity.currentFragment()!!

    /** The texts of the screen and of the dialogs above it. */
    fun shown(): List<String> = texts(activity.window.decorView) + dialogs(activity.supportFragmentManager).flatMap { texts(it) }

    /** The windows of the dialogs that the fragments under [manager] show. */
    private fun dialogs(manager: FragmentManager): List<View> = manager.fragments.flatMap { fragment ->
        listOfNotNull((fragment as? DialogFragment)?.dialog?.takeIf { it.isShowing }?.window?.decorView) +
            dialogs(fragment.childFragmentManager)
    }

    /** Opens the Today menu and taps its entry [title]. */
    fun openFromMenu(title: String) {
        shadowOf(activity).clickMenuItem(R.id.menu_item)
        idle()
        val menu = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last()
        tap(menu.requireView(), title)
    }

    /** Taps the clickable view that shows [text] in the screen (or in [root]). */
    fun tap(root: View, text: String) {
        val view = requireNotNull(find(root, text)) { "\"$text\" not in ${texts(root)}" }
        (generateSequence(view) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } ?: view).performClick()
        idle()
    }

    fun tap(text: String) = tap(screen.requireView(), text)

    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text?.toString()?.contains(text) == true -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
