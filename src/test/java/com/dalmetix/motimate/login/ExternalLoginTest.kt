/*
 * Drives an external login end to end. The organization entered opens the web-view login screen,
 * and the test signs in on the loaded page itself. It then hands the resulting redirect to the web
 * view's client, which must log the account in.
 */
package com.dalmetix.motimate.login

import android.webkit.WebView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.fragments.login.authentication.external.ExternalAuthenticationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** L3 external (web) login: the organization's login page, its redirect with the code. */
@RunWith(RobolectricTestRunner::class)
class ExternalLoginTest : LoginTest() {
    @Test
    fun loginPageRedirectLogsIn() {
        start()
        type(R.id.organization_input, "globex")
        tap(R.id.submit_button)
        idleUntil { screen is ExternalAuthenticationFragment }
        // idleUntil's result is not checked. This assertion fails, showing the screen and its
        // texts, if the web-view screen never came.
        assertTrue("$screen ${shown()}", screen is ExternalAuthenticationFragment)
        val webView = screen.requireView().findViewById<WebView>(R.id.web_view)!!
        val page = shadowOf(webView).lastLoadedUrl
        assertTrue(page, page.startsWith(backend.baseUrl() + "oauth/authorize?organization=globex"))

        // The page renders nothing here: the redirect it makes after sign-in goes to the web view.
        val redirect = ExternalAccount.signInOnPage(page, "gus@globex.example", "gus-pass-2")
        // The String overload is deprecated. A true result means the client took the redirect
        // itself rather than loading it.
        @Suppress("DEPRECATION")
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect))
        idleUntil { accountService.isSelectedAccountLoggedIn }

        assertTrue("$screen ${shown()}", accountService.isSelectedAccountLoggedIn)
        assertEquals("gus@globex.example", accountService.selectedAccount?.userProfile?.email)
    }
}
