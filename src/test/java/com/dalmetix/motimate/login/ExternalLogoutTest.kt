/*
 * Checks that logging out an external-login account shows the logout web view pointed at the
 * organization's logout page, and that the page answers.
 */
package com.dalmetix.motimate.login

import android.webkit.WebView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService.LogoutReason
import com.dalmetix.motimate.ui.fragments.login.authentication.external.ExternalLogoutFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** L8 the organization's logout page after signing out of an external-login account. */
@RunWith(RobolectricTestRunner::class)
class ExternalLogoutTest : LoginTest() {
    @Test
    fun signingOutOpensTheOrganizationsLogoutPage() {
        // The account is stored before start, so the app launches with it already logged in.
        ExternalAccount.store(backend, "globex", "gus@globex.example", "gus-pass-2")
        start()
        accountService.logout(LogoutReason.USER_ACTION)
        idleUntil { screen is ExternalLogoutFragment }

        assertTrue("$screen ${shown()}", screen is ExternalLogoutFragment)
        // lastLoadedUrl is the address the fragment's web view was last told to load.
        val url = shadowOf(screen.requireView().findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        assertEquals(backend.baseUrl() + "oauth/logout?organization=globex", url)
        // A plain GET on the same address must answer 200.
        assertEquals(200, (URL(url).openConnection() as HttpURLConnection).responseCode)
    }
}
