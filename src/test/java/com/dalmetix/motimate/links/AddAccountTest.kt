package com.dalmetix.motimate.links

import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.content.Intent
import android.os.Bundle
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation.Section
import com.dalmetix.motimate.components.services.AuthenticatorService
import com.dalmetix.motimate.extensions.currentFragment
import com.dalmetix.motimate.testing.LoggedIn
import com.dalmetix.motimate.ui.fragments.login.organization.OrganizationFragment
import host.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A21: the system's "Add account" entry, through the app's account authenticator. */
@RunWith(AppRunner::class)
class AddAccountTest : LinksTest() {
    /** The intent the authenticator gives the system's account manager for "Add account". */
    private fun addAccountIntent(): Intent {
        shadowOf(context).grantPermissions("android.permission.ACCOUNT_MANAGER")
        val binder = Robolectric.buildService(AuthenticatorService::class.java).create().get()
            .onBind(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT))
        var result: Bundle? = null
        IAccountAuthenticator.Stub.asInterface(binder).addAccount(object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle?) { result = value }
            override fun onRequestContinued() {}
            override fun onError(errorCode: Int, errorMessage: String?) {}
        }, context.getString(R.string.motimate_account_type), null, null, Bundle())
        return result!!.getParcelable(AccountManager.KEY_INTENT, Intent::class.java)!!
    }

    /** A21: with alice logged in, "Add account" starts the app on the login screen, to add another account. */
    @Test
    fun addAccountStartsTheLoginScreen() {
        LoggedIn.store(backend, "acme", "alice@acme.example", "alice-pass-1")
        val activity = launch(addAccountIntent()).get()
        assertTrue("${activity.currentFragment()}", activity.currentFragment() is OrganizationFragment)
    }

    /** A21: "Add account" while the app runs brings it to the login screen. */
    @Test
    fun addAccountReachesTheRunningApp() {
        val activity = launchAsAlice()
        controller.newIntent(addAccountIntent())
        idle()
        assertEquals(Section.Login, mainNavigation.currentSection)
        assertTrue("${activity.currentFragment()}", activity.currentFragment() is OrganizationFragment)
    }
}
