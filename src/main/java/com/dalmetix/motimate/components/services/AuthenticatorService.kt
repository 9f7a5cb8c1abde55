/*
 * Android service that exposes an account authenticator to the system AccountManager through its
 * binder. Only adding an account does real work: the system gets back an intent that opens
 * MotimateActivity with the request options, the account type, an adding flag and the response
 * object, so that activity can carry the flow on. Token, label, credential-update and feature
 * requests throw UnsupportedOperationException, and confirming credentials returns null.
 */
package com.dalmetix.motimate.components.services

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.dalmetix.motimate.ui.activities.main.MotimateActivity

class AuthenticatorService : Service() {
    companion object {
        /**
         * Extra keys that addAccount puts on the activity intent.
         */
        const val KEY_ACCOUNT_TYPE: String = "KEY_ACCOUNT_TYPE"
        const val KEY_IS_ADDING_NEW_ACCOUNT: String = "KEY_IS_ADDING_NEW_ACCOUNT"
    }

    private class Authenticator(private val context: Context) : AbstractAccountAuthenticator(context) {
        override fun editProperties(response: AccountAuthenticatorResponse, accountType: String): Bundle = throw UnsupportedOperationException()

        override fun addAccount(
            response: AccountAuthenticatorResponse,
            accountType: String,
            authTokenType: String?,
            requiredFeatures: Array<String>?,
            options: Bundle?
        ): Bundle = Bundle(options).apply {
            // The returned bundle copies the options and adds KEY_INTENT. The options are also
            // copied into the intent's extras first, so the extras put below override any option
            // with the same name.
            putParcelable(AccountManager.KEY_INTENT, Intent(context, MotimateActivity::class.java).also {
                if (options != null) it.putExtras(options)
                it.putExtra(KEY_ACCOUNT_TYPE, accountType)
                it.putExtra(KEY_IS_ADDING_NEW_ACCOUNT, true)
                // The response object travels with the intent so the activity can report the
                // result back to the AccountManager caller.
                it.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
            })
        }

        override fun getAuthToken(
            response: AccountAuthenticatorResponse,
            account: Account,
            authTokenType: String,
            options: Bundle
        ): Bundle = throw UnsupportedOperationException()

        override fun getAuthTokenLabel(authTokenType: String): String = throw UnsupportedOperationException()

        override fun updateCredentials(
            response: AccountAuthenticatorResponse,
            account: Account,
            authTokenType: String,
            options: Bundle
        ): Bundle = throw UnsupportedOperationException()

        override fun hasFeatures(
            response: AccountAuthenticatorResponse,
            account: Account,
            features: Array<String>
        ): Bundle = throw UnsupportedOperationException()

        override fun confirmCredentials(
            response: AccountAuthenticatorResponse,
            account: Account,
            options: Bundle
        ): Bundle? = null
    }

    private lateinit var authenticator: Authenticator

    override fun onCreate() {
        super.onCreate()
        try {
            authenticator = Authenticator(this)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Hands the system the authenticator's binder, which relies on onCreate having set
     * authenticator before binding.
     */
    override fun onBind(intent: Intent): IBinder = authenticator.iBinder
}
