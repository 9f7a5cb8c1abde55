package com.dalmetix.motimate.login

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService.LogoutReason
import com.dalmetix.motimate.testing.LoggedIn
import com.dalmetix.motimate.ui.fragments.accounts.AccountsFragment
import com.dalmetix.motimate.ui.fragments.login.authentication.motimate.MotimateAuthenticationFragment
import com.dalmetix.motimate.ui.fragments.login.organization.OrganizationFragment
import com.dalmetix.motimate.view.application.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** L7 sign out of an expired session, L6 the accounts dialog, A7 logout with the token revoked. */
@RunWith(RobolectricTestRunner::class)
class SignOutTest : LoginTest() {
    @Test
    fun expiredSessionIsSignedOutFromTheLoginScreen() {
        val token = LoggedIn.store(backend, "acme", "carla@acme.example", "carla-pass-3")
        start()
        // The server ends the session; the next tab's calls answer 401 and the token refresh is refused.
        backend.revokeToken(token.accessToken)
        activity.findViewById<BottomNavigationView>(R.id.navigation_view)!!.getChildAt(1).performClick()
        idleUntil { accountService.selectedAccount!!.isSessionExpired && screen is MotimateAuthenticationFragment }
        assertTrue("$screen ${shown()}", shown().contains(activity.getString(R.string.logout)))

        // A user reads the prompt first: the app takes no second switch to the login section within 300 ms.
        idle(quietMillis = 300)
        tap(R.id.sign_out_button)

        assertTrue(accountService.accounts.none { it.userProfile != null })
        assertTrue(accountService.selectedAccount?.userProfile == null)
        // The organization screen shows again, empty.
        assertTrue("$screen", screen is OrganizationFragment)
        assertEquals("", screen.requireView().findViewById<TextInputLayout>(R.id.organization_input)!!.editText!!.text.toString())
    }

    @Test
    fun accountsDialogOffersTheStoredAccounts() {
        LoggedIn.store(backend, "acme", "bob@acme.example", "bob-pass-2")
        ExternalAccount.store(backend, "globex", "gus@globex.example", "gus-pass-2")
        accountService.accounts.forEach { accountService.logout(it, LogoutReason.TOKEN_REFRESH_OTHER_ACCOUNT) }
        start()
        // The organization of the last account is offered; closing it offers the stored accounts.
        tap(R.id.close_button)
        val dialog = screen.parentFragmentManager.fragments.first { it is AccountsFragment }
        val rows = dialog.requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        assertEquals(listOf("Acme Corporation", "Globex Logistics").sorted(),
            texts(rows).filter { it == "Acme Corporation" || it == "Globex Logistics" }.sorted())

        (0 until rows.childCount).map { rows.getChildAt(it) }.first { texts(it).contains("Acme Corporation") }.performClick()
        idle()
        assertFalse(dialog.isAdded)
        idleUntil { screen is MotimateAuthenticationFragment }
        // The chosen organization (password login) is submitted again at once: its password screen.
        assertEquals("acme", accountService.selectedAccount?.organization?.identifierName)
        assertTrue(screen is MotimateAuthenticationFragment)
    }

    @Test
    fun logoutRevokesTheToken() {
        val token = LoggedIn.store(backend, "acme", "dana@example.com", "dana-pass-4")
        start()
        accountService.logout(LogoutReason.USER_ACTION)
        idleUntil { backend.isTokenRevoked(token.accessToken) }

        assertTrue(backend.isTokenRevoked(token.accessToken))
        assertTrue(accountService.accounts.none { it.isLoggedIn })
    }
}
