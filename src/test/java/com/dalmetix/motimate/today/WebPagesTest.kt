package com.dalmetix.motimate.today

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.fragments.today.diplomas.DiplomasFragment
import com.dalmetix.motimate.ui.fragments.today.insights.InsightsFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Today menu's web pages (no page is rendered here: the web view's loaded page is read). */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest : TodayScreens() {
    private fun loadedPage(): String {
        val web = screen.requireView().findViewById<WebView>(R.id.web_view)!!
        idleUntil { shadowOf(web).lastLoadDataWithBaseURL != null }
        return shadowOf(web).lastLoadDataWithBaseURL.let { "${it.baseUrl} ${it.data}" }
    }

    /** D9: Insights loads the organization's insights page. */
    @Test
    fun insightsLoadTheOrganizationsPage() {
        start()
        openFromMenu("Insights")
        assertTrue("$screen", screen is InsightsFragment)
        val page = loadedPage()
        assertTrue(page, page.contains("${backend.baseUrl()}insights/acme"))
    }

    /**
     * D10: a diplomas link, opened while the app runs, opens Diplomas with the organization's diplomas
     * page (the Today menu offers it only where the remote feature flag is on; it is off by default).
     */
    @Test
    fun diplomasLinkLoadsTheDiplomasPage() {
        start()
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("${backend.baseUrl()}acme/training/diplomas")))
        idleUntil { screen is DiplomasFragment }
        assertTrue("$screen", screen is DiplomasFragment)
        val page = loadedPage()
        assertTrue(page, page.contains("${backend.baseUrl()}acme/training/diplomas"))
    }
}
