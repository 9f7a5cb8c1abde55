/*
 * Drives the password login through the UI under Robolectric: a test types an organization,
 * submits it, waits for the password screen, then submits credentials and checks the visible
 * screen, the shown messages and the account service. Answers from the server arrive while the
 * main thread idles, so each submit is followed by an idleUntil on the expected screen or message
 * before any assertion. One test follows a link from launch to the document folder after login;
 * the other checks that server errors keep the user where the error arose.
 */
package com.dalmetix.motimate.login

import android.content.Intent
import android.net.Uri
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.fragments.today.documents.folder.DocumentFolderFragment
import com.dalmetix.motimate.ui.fragments.login.authentication.motimate.MotimateAuthenticationFragment
import com.dalmetix.motimate.ui.fragments.login.organization.OrganizationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** L1 pick the organization, L2 log in with password, A2 the account loaded and the post-login tasks after login. */
@RunWith(RobolectricTestRunner::class)
class PasswordLoginTest : LoginTest() {
    /**
     * Only types and taps; the caller must still wait, since the organization's answer arrives
     * later and may lead to the password screen or keep the organization screen.
     */
    private fun openPasswordScreen(organization: String) {
        start()
        type(R.id.organization_input, organization)
        tap(R.id.submit_button)
    }

    /** Runs the app until the organization's answer has led to the password screen. */
    private fun awaitPasswordScreen() = idleUntil { screen is MotimateAuthenticationFragment }

    @Test
    fun seededUserLogsInAndTheAccountIsLoaded() {
        // A link opened while logged out waits for the login; the post-login tasks follow it.
        val context = RuntimeEnvironment.getApplication()
        // The launcher intent is turned into a view intent for document 902, so the app starts
        // logged out with a link pending; its target is checked only at the end.
        activity = launch(context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            .setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://acme.motimate.example/acme/documents/902"))).get()
        type(R.id.organization_input, "acme")
        tap(R.id.submit_button)
        awaitPasswordScreen()
        assertTrue(screen is MotimateAuthenticationFragment)
        assertEquals("Acme Corporation", accountService.selectedAccount?.organization?.name)

        type(R.id.identifier_input, "alice@acme.example")
        type(R.id.password_input, "alice-pass-1")
        tap(R.id.submit_button)
        // Any fragment outside a .login. package counts as logged in, so the wait does not depend
        // on which first screen the app picks.
        idleUntil { !screen.javaClass.name.contains(".login.") }

        assertFalse(screen.javaClass.name.contains(".login."))
        assertTrue(accountService.isSelectedAccountLoggedIn)
        assertEquals("alice@acme.example", accountService.selectedAccount?.userProfile?.email)
        // A2: what the activity loads for the account after login
        idleUntil { accountService.selectedAccount?.serverFeatures != null }
        val account = accountService.selectedAccount!!
        assertTrue(account.serverFeatures!!.wall.value)
        assertEquals(listOf("Canteen menu", "IT help desk"), account.featureItems?.map { it.title })
        assertTrue(account.settings != null && account.permissions != null)
        idleUntil { screen is DocumentFolderFragment }
        assertTrue("$screen", screen is DocumentFolderFragment)
    }

    @Test
    fun wrongPasswordOrUnknownOrganizationShowsTheServersErrorAndStays() {
        openPasswordScreen("nosuchorg")
        // An unknown organization changes no screen, so the wait is on the message text.
        idleUntil { shown().any { it.contains("We couldn't find") } }
        assertTrue("$screen ${shown()}", screen is OrganizationFragment)
        assertTrue(shown().any { it.contains("We couldn't find an organization called \"nosuchorg\"") })
        dismissMessage()

        type(R.id.organization_input, "acme")
        tap(R.id.submit_button)
        awaitPasswordScreen()
        type(R.id.identifier_input, "bob@acme.example")
        type(R.id.password_input, "not-bobs-password")
        tap(R.id.submit_button)
        idleUntil { shown().any { it.contains("The e-mail or password is incorrect.") } }

        assertTrue("$screen", screen is MotimateAuthenticationFragment)
        assertTrue("${shown()}", shown().any { it.contains("The e-mail or password is incorrect.") })
        assertFalse(accountService.isSelectedAccountLoggedIn)
    }
}
