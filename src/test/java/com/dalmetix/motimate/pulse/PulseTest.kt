package com.dalmetix.motimate.pulse

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.extensions.currentFragment
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.networking.api.PulseApi
import com.dalmetix.motimate.testing.AppTest
import com.dalmetix.motimate.testing.LoggedIn
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import com.dalmetix.motimate.ui.fragments.pulse.PulseFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.base.BaseWallFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel
import com.dalmetix.motimate.view.application.BottomNavigationView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import kotlinx.coroutines.runBlocking

/** Alice of acme (groups Acme and Sales, Sales her favourite) opening Pulse from the bottom bar. */
abstract class PulseTest : AppTest() {
    lateinit var activity: MotimateActivity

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

    /** The wall API as the app calls it, for reading the stand-in's state after a change. */
    val api: PulseApi get() = DependencyInjector.getRetrofitProvider().apiProvider().pulseApi()

    /** Runs the main thread until [done] holds: the app's calls to the stand-in run on other threads. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle(100)
        }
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
}
