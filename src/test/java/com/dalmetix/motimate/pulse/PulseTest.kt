package com.dalmetix.motimate.pulse

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.extensions.currentFragment
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.model.pulse.WallPostComment
import com.dalmetix.motimate.networking.api.PulseApi
import com.dalmetix.motimate.testing.AppTest
import com.dalmetix.motimate.testing.LoggedIn
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import com.dalmetix.motimate.ui.fragments.pulse.PulseFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.GroupWallFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.base.BaseWallFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.details.WallPostDetailsFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.edit.ContentEditFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionEditText
import com.dalmetix.motimate.ui.fragments.utils.MenuPickerFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel
import com.dalmetix.motimate.view.application.BottomNavigationView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.shadows.ShadowDialog

/** Alice of acme (groups Acme and Sales, Sales her favourite) opening Pulse from the bottom bar. */
abstract class PulseTest : AppTest() {
    lateinit var activity: MotimateActivity

    /** Each test starts from the seeded wall, whatever tests before it changed, and leaves it so. */
    @Before
    @After
    fun resetWall() = backend.resetWall()

    /** Logs alice in, starts the app from the launcher and taps Pulse in the bottom bar. */
    fun openPulse(): PulseFragment {
        LoggedIn.store(backend, "acme", "alice@acme.example", "alice-pass-1")
        activity = launch().get() as MotimateActivity
        val bar = activity.findViewById<BottomNavigationView>(R.id.navigation_view)!!
        bar.getChildAt(bar.items.indexOfFirst { it.id == MainNavigation.Identifier.PULSE.ordinal }).performClick()
        waitFor("Pulse") { activity.currentFragment() is PulseFragment }
        val pulse = activity.currentFragment() as PulseFragment
        waitFor("a wall page") { shownWallOrNull(pulse) != null }
        return pulse
    }

    /** Opens Pulse and taps post [id] of the global feed's first page. */
    fun openPost(id: Long): WallPostDetailsFragment {
        val feed = list(shownWall(openPulse()))
        waitFor("the feed") { posts(feed).isNotEmpty() }
        postRow(feed, id).view<android.view.View>(R.id.text_view).performClick()
        waitFor("the post") { (current() as? WallPostDetailsFragment)?.let { posts(list(it)).isNotEmpty() } == true }
        return current() as WallPostDetailsFragment
    }

    fun comments(details: WallPostDetailsFragment): List<WallPostComment> =
        models(list(details)).filterIsInstance<WallPostCommentModel>().map { it.comment }

    /** Opens Pulse and taps the group name "Acme" in a post's header, which opens the Acme wall. */
    fun openGroupWall(): GroupWallFragment {
        val feed = list(shownWall(openPulse()))
        waitFor("the feed") { posts(feed).isNotEmpty() }
        val header = postRow(feed, 620).view<TextView>(R.id.title_view)
        val text = header.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java)
            .first { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == "Acme" }.onClick(header)
        waitFor("the group wall") { (current() as? GroupWallFragment)?.let { posts(list(it)).isNotEmpty() } == true }
        return current() as GroupWallFragment
    }

    /** The wall API as the app calls it, for reading the stand-in's state after a change. */
    val api: PulseApi get() = DependencyInjector.getRetrofitProvider().apiProvider().pulseApi()

    /** Runs the main thread until [done] holds: the app's calls to the stand-in run on other threads. */
    fun waitFor(what: String, done: () -> Boolean) {
        check(idleUntil(15_000, done)) { "timed out waiting for $what" }
        idle()
    }

    fun <T> call(block: suspend PulseApi.() -> T): T = runBlocking { api.block() }

    fun current(): Fragment = activity.currentFragment()!!

    fun destination(): Int? =
        ((activity as FragmentActivity).supportFragmentManager.primaryNavigationFragment as NavHostFragment)
            .navController.currentDestination?.id

    /** The feed page shown by the Pulse pager. */
    fun shownWall(pulse: PulseFragment): BaseWallFragment = shownWallOrNull(pulse)!!

    private fun shownWallOrNull(pulse: PulseFragment) =
        pulse.childFragmentManager.fragments.filterIsInstance<BaseWallFragment>().firstOrNull { it.isResumed && it.view?.isShown == true }

    fun list(fragment: Fragment): RecyclerView = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)!!

    fun models(list: RecyclerView): List<RecyclerAdapter.Model> = (list.adapter as RecyclerAdapter).models

    fun posts(list: RecyclerView): List<WallPost> = models(list).filterIsInstance<WallPostModel>().map { it.post }

    /** Scrolls [list] to the row of [model] and returns that row's view. */
    fun row(list: RecyclerView, model: (RecyclerAdapter.Model) -> Boolean): View {
        val position = models(list).indexOfFirst(model)
        check(position >= 0) { "no such row in ${models(list)}" }
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun postRow(list: RecyclerView, id: Long): View = row(list) { it is WallPostModel && it.post.id == id }

    fun <T : View> View.view(id: Int): T = findViewById<T>(id)!!

    fun screenTexts(): List<String> = texts(activity.window.decorView)

    /** The view showing [text] (or its nearest clickable parent) below [root]. */
    fun findText(root: View, text: String): View? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text?.toString() == text ->
            generateSequence(root as View) { it.parent as? View }.firstOrNull { it.isClickable } ?: root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
        else -> null
    }

    fun tapText(root: View, text: String) {
        val view = findText(root, text) ?: error("\"$text\" is not shown: ${texts(root)}")
        view.performClick()
        idle()
    }

    /** Taps the bar's menu item [id] (its action provider's button, where it has one). */
    fun tapMenu(id: Int) {
        val menu = activity.findViewById<Toolbar>(R.id.toolbar)!!.menu
        menu.findItem(id).actionView?.performClick() ?: menu.performIdentifierAction(id, 0)
        idle()
    }

    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** The shown dialog fragment of type [T], once it is resumed. */
    inline fun <reified T : DialogFragment> dialog(): T {
        waitFor(T::class.java.simpleName) { shownDialog(T::class.java) != null }
        return shownDialog(T::class.java)!!
    }

    fun <T : DialogFragment> shownDialog(type: Class<T>): T? =
        fragments(activity.supportFragmentManager).filterIsInstance(type).lastOrNull { it.isResumed && it.dialog?.isShowing == true }

    /** Picks [option] in the options sheet that is shown. */
    fun pick(option: String) = tapText(dialog<MenuPickerFragment>().requireDialog().window!!.decorView, option)

    /** Writes [text] in the content editor that is shown and taps its action; waits until it closes. */
    fun submitEdit(text: String) {
        val editor = dialog<ContentEditFragment>()
        editor.requireView().view<MentionEditText>(R.id.edit_view).setText(text)
        idle()
        editor.requireView().view<View>(R.id.action_button).performClick()
        waitFor("the editor to close") { shownDialog(ContentEditFragment::class.java) == null }
    }

    /** Taps [button] of the alert that is shown. */
    fun confirm(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }
}
