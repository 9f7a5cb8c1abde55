/*
 * Implements AccountService by delegating all storage to an AccountSerializer built from AppInfo
 * and a context supplier. consumeAppInfo must run before any member touches the serializer,
 * because the lazy serializer reads the lateinit field on first use. onDependenciesInjected then
 * migrates data out of AccountManager. Several overrides call the superclass after the serializer
 * so that its own handling still runs.
 */
package com.dalmetix.motimate.components.dependencies

import android.content.Context
import com.dalmetix.motimate.components.dependencies.helpers.AccountData
import com.dalmetix.motimate.components.dependencies.helpers.AccountSerializer
import com.dalmetix.motimate.utils.Log

class DefaultAccountService(private val contextProvider: () -> Context) : AccountService(),
                                                                          AppInfoConsumer,
                                                                          DependencyConsumer {

    /**
     * Reading this before consumeAppInfo throws UninitializedPropertyAccessException; the lazy
     * serializer does not cache that failure, so a later access retries.
     */
    private lateinit var appInfo: AppInfo

    // Created on first use, after appInfo has been consumed
    private val accountSerializer by lazy {
        AccountSerializer(appInfo, contextProvider)
    }

    override fun consumeAppInfo(info: AppInfo) {
        appInfo = info
    }

    /**
     * This is usually the first touch of the serializer, so it is the point where a missing
     * AppInfo surfaces.
     */
    override fun onDependenciesInjected() {
        accountSerializer.migrateDataFromAccountManager()
    }

    /**
     * Reads through to the serializer on every access instead of caching, so callers always see
     * its current list.
     */
    override val accounts: List<AccountData>
        get() = accountSerializer.accounts

    override val selectedAccount: AccountData?
        get() = accountSerializer.selectedAccount

    /**
     * Adds an empty account only when no partial one exists, so repeated calls create no
     * duplicates; the superclass step runs either way.
     */
    override fun createPartialAccount() {
        if (!accountSerializer.hasPartialAccount) {
            accountSerializer.addAccount(AccountData.empty())
        }
        super.createPartialAccount()
    }

    /**
     * Returns the serializer's result and ignores the Boolean returned by the superclass call that
     * follows it.
     */
    override fun selectPartialAccount(select: Boolean): Boolean =
        accountSerializer.selectPartialAccount(select).also {
            super.selectPartialAccount(select)
        }

    /**
     * Passes the serializer's selected index straight through, with no null check like the one
     * used for a given account.
     */
    override fun deleteSelectedAccount() {
        accountSerializer.removeAccount(selectedAccountIndex())
    }

    /**
     * Does nothing when accountIndex yields null for this account.
     */
    override fun deleteAccount(account: AccountData) {
        accountIndex(account)?.let { index ->
            accountSerializer.removeAccount(index)
        }
    }

    override fun clearSelectedAccountAuth() {
        accountSerializer.clearAccountAuth(selectedAccountIndex())
    }

    override fun clearAccountAuth(account: AccountData) {
        accountIndex(account)?.let { index ->
            accountSerializer.clearAccountAuth(index)
        }
    }

    /**
     * A null account and an account with no index both leave the profile untouched.
     */
    override fun clearAccountUserProfile(account: AccountData?) {
        account?.let { accountIndex(it) }?.let { index ->
            accountSerializer.clearAccountUserProfile(index)
        }
    }

    override fun saveAccountSelection(userProfileId: Long?, organizationId: Long?) {
        accountSerializer.saveAccountSelection(userProfileId, organizationId)
    }

    override fun isSelectedAccountSaved(): Boolean =
        accountSerializer.isSelectedAccountSaved

    override fun selectedAccountIndex(): Int =
        accountSerializer.selectedAccountIndex()

    override fun accountIndex(account: AccountData): Int? =
        accountSerializer.accountIndex(account)

    /**
     * Any Throwable from the update is logged remotely and swallowed, so the superclass still
     * receives the completion callback.
     */
    override fun onUpdateCompleted(account: AccountData, index: Int) {
        try {
            accountSerializer.updateAccount(account, index)
        } catch (e: Throwable) {
            Log.remote(TAG).warn("Failed updating account at $index") {
                throwable(e)
            }
        }
        super.onUpdateCompleted(account, index)
    }

    companion object {
        private const val TAG = "AccountService"
    }
}
