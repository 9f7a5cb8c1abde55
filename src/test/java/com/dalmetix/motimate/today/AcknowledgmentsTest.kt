/*
 * Checks that the acknowledgments page can be reached from the Today menu through the settings
 * list, and that it loads the licence HTML bundled with the app into a web view. A user is stored
 * as logged in before launch so the app opens past login. The test then clicks through the nav
 * host's current child fragments, idling after each click so navigation settles before the next
 * lookup.
 */
package com.dalmetix.motimate.today

import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.testing.AppTest
import com.dalmetix.motimate.testing.LoggedIn
import com.dalmetix.motimate.ui.fragments.utils.SimpleWebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** D18: the acknowledgments page from the settings list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class AcknowledgmentsTest : AppTest() {
    @Before
    fun logIn() {
        LoggedIn.store(backend, "acme", "alice@acme.example", "alice-pass-1")
    }

    /** D18: Settings → Acknowledgments shows the licences page that ships with the app. */
    @Test
    fun settingsOpenAcknowledgments() {
        val activity = launch().get() as FragmentActivity
        val navHost = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        shadowOf(activity).clickMenuItem(R.id.menu_item)
        idle()
        clickable(findText(navHost.childFragmentManager.fragments.last().requireView()) { it == "Settings" }!!).performClick()
        idle()
        val settings = navHost.childFragmentManager.primaryNavigationFragment!!.requireView()
        val title = scrollToText(settings.requireViewById(R.id.recycler_view)) { it == "Acknowledgments" }
        // The row shows the title below its "open" button.
        (title.parent as View).requireViewById<View>(R.id.action_view).performClick()
        idle()
        // The nav controller's current destination confirms that the tap navigated, before the
        // fragment is cast below.
        assertEquals(R.id.acknowledgmnets_fragment, navHost.navController.currentDestination?.id)
        val page = navHost.childFragmentManager.primaryNavigationFragment as SimpleWebViewFragment
        val webView = page.requireView().requireViewById<WebView>(R.id.web_view)
        // The HTML comes from the last loadDataWithBaseURL call Robolectric recorded on the web
        // view. It is empty when no such call was made, and the assertion then fails with an empty
        // message.
        val html = shadowOf(webView).lastLoadDataWithBaseURL?.data.orEmpty()
        assertTrue(html, html.contains("Retrofit and OkHttp"))
        assertTrue(webView.isShown)
    }
}
