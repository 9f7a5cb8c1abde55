/*
 * Stores two accounts of one organization, launches, and drives the side menu against the account
 * service. The account stored last is the one selected at launch. A row tap switches the selection
 * once the delayed switch has run. The logout button drops the selected account and revokes its
 * token on the backend, and the add-account button moves navigation to Login. Texts read from the
 * whole window confirm what Today shows after each switch.
 */
package com.dalmetix.motimate.shell

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation.Section
import com.dalmetix.motimate.testing.LoggedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A6: the side menu switches between stored accounts, logs the selected one out and adds another. */
@RunWith(RobolectricTestRunner::class)
class SideMenuTest : ShellTest() {
    @Test
    fun menuSwitchesAccountLogsOutAndAddsAccount() {
        // Only the first stored account's result is kept, for the token revocation check after
        // logout.
        val alice = LoggedIn.store(backend, "acme", "alice@acme.example", "alice-pass-1")
        LoggedIn.store(backend, "acme", "bob@acme.example", "bob-pass-2")
        val activity = launchApp()
        val accounts = LoggedIn.accountService
        assertEquals("bob@acme.example", accounts.selectedAccount?.userProfile?.email)

        val sideMenu = activity.findViewById<View>(R.id.side_menu)!!
        val rows = sideMenu.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Rows follow the stored accounts' order and show the organization's name.
        val aliceIndex = accounts.accounts.indexOfFirst { it.userProfile?.email == "alice@acme.example" }
        assertEquals(listOf("Acme Corporation"), texts(rows.getChildAt(aliceIndex)).take(1))
        rows.getChildAt(aliceIndex).performClick()
        // 300 ms is past the 250 ms delayed account switch, so the selection has changed before it
        // is read.
        letTimePass(300)
        assertEquals("alice@acme.example", accounts.selectedAccount?.userProfile?.email)
        // Today greets the account now selected, with its deadline.
        val today = { texts(activity.window.decorView) }
        assertTrue(today().toString(), today().containsAll(listOf("Hello, Alice!", "Workplace safety")))

        sideMenu.findViewById<View>(R.id.side_menu_logout_button)!!.performClick()
        idle()
        assertEquals(listOf("bob@acme.example"), accounts.accounts.map { it.userProfile?.email })
        assertTrue(backend.isTokenRevoked(alice.accessToken))
        // Logging out while another account remains keeps navigation off Login and falls back to
        // that remaining account.
        assertFalse(mainNavigation.currentSection == Section.Login)
        assertTrue(today().toString(), "Hello, Bob!" in today() && "Workplace safety" !in today())

        sideMenu.findViewById<View>(R.id.add_account_button)!!.performClick()
        idle()
        assertEquals(Section.Login, mainNavigation.currentSection)
    }
}
