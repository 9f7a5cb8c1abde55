package com.dalmetix.motimate.training

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import android.webkit.WebView
import androidx.appcompat.widget.SearchView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.testing.AppTest
import com.dalmetix.motimate.testing.LoggedIn
import com.dalmetix.motimate.today.scrollToText
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import com.dalmetix.motimate.ui.fragments.training.course.CourseFragment
import com.dalmetix.motimate.ui.fragments.training.discover.DiscoverFragment
import com.dalmetix.motimate.ui.fragments.training.search.SearchCoursesFragment
import com.dalmetix.motimate.utils.web.WebViewBuilder
import com.dalmetix.motimate.view.application.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The app started by a seeded user of acme, in Training. */
abstract class TrainingTest : AppTest() {
    lateinit var activity: MotimateActivity
    private lateinit var token: com.dalmetix.motimate.model.login.AuthToken

    /** The backend stand-in lives as long as the test process: other tests find these users as seeded. */
    @After
    fun resetTraining() {
        listOf("alice@acme.example", "bob@acme.example").forEach { backend.resetTraining("acme", it) }
    }

    fun launchAs(email: String, password: String): MotimateActivity {
        token = LoggedIn.store(backend, "acme", email, password)
        activity = launch().get() as MotimateActivity
        return activity
    }

    /** Taps Training in the bottom bar, as alice (or [email]). */
    fun openTraining(email: String = "alice@acme.example", password: String = "alice-pass-1"): MotimateActivity {
        launchAs(email, password)
        val bar = activity.findViewById<BottomNavigationView>(R.id.navigation_view)!!
        bar.getChildAt(bar.items.indexOfFirst { it.id == MainNavigation.Identifier.TRAINING.ordinal }).performClick()
        settle()
        return activity
    }

    /** Opens Discover from the Training menu. */
    fun openDiscover(email: String = "alice@acme.example", password: String = "alice-pass-1") {
        openTraining(email, password)
        tapMenu(R.id.show_discover_item)
        assertTrue("top: ${top()}", top() is DiscoverFragment)
        assertTrue(idleUntil { topTexts().contains("Safety") })
    }

    /** Searches [query] in Discover's search row. */
    fun search(query: String) {
        top().requireView().findViewById<SearchView>(R.id.search_view)!!.setQuery(query, true)
        idle()
        idleUntil { top() is SearchCoursesFragment && topTexts().isNotEmpty() }
    }

    /** The course page's [message], which reaches the app through the interface the course registers as "Android". */
    fun post(message: String, settle: Boolean = true) {
        val page = (top() as CourseFragment).requireView().findViewById<WebView>(R.id.web_view)!!
        (shadowOf(page).getJavascriptInterface("Android") as WebViewBuilder.JSInterface).postMessage(message)
        if (settle) idle()
    }

    /**
     * Lets a second of the app's clock pass, so animations (which a paused looper holds) end, as
     * they do on a device before the user's next step.
     */
    fun settle() {
        idle()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        idle()
    }

    fun back() {
        settle()
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
    }

    /** What the backend stand-in answers the signed-in user on [path]. */
    fun get(path: String): String {
        val connection = java.net.URL(backend.baseUrl() + path).openConnection() as java.net.HttpURLConnection
        connection.setRequestProperty("Authorization", "${token.tokenType} ${token.accessToken}")
        return connection.inputStream.reader().use { it.readText() }
    }

    /** The fragment on top: a dialog over the screen, or the screen. */
    fun top(): Fragment =
        (activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment).childFragmentManager.fragments.last()

    fun topTexts(): List<String> = texts(top().requireView())

    fun destination() =
        (activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController.currentDestination?.id

    /** Taps the toolbar button of a menu item. */
    fun tapMenu(itemId: Int) {
        val item = activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(itemId)
        settle()
        item.actionView?.performClick() ?: org.robolectric.Shadows.shadowOf(activity).clickMenuItem(itemId)
        settle()
    }

    /** Taps the view that shows [text] (or the nearest clickable one around it) on top. */
    fun tap(text: String) {
        val view = find(top().requireView(), text) ?: throw AssertionError("No '$text' in ${topTexts()}")
        settle()
        generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
        settle()
    }

    /** Scrolls the list on top, row by row as a user does, until [text] shows; its view. */
    fun scrollTo(text: String): TextView =
        scrollToText(top().requireView().findViewById(R.id.recycler_view)!!) { it == text }

    /** The list card (the item view of the list) that shows [title]. */
    fun card(title: String): View {
        val view = find(top().requireView(), title) ?: throw AssertionError("No '$title' in ${topTexts()}")
        return generateSequence(view) { it.parent as? View }.first { it.parent is androidx.recyclerview.widget.RecyclerView }
    }

    fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text?.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
