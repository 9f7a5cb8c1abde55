/*
 * Keeps the device's accounts in one SharedPreferences file, encrypted when that file can be
 * created. The file holds numbered slots plus a count, the selected profile and organization ids,
 * and migration flags. AccountSerializer mirrors the slots in an in-memory list and synchronizes
 * on that list. Each mutating method changes the list and writes the matching slot through an
 * editor in the same synchronized block. Construction loads the cache and, when no valid selection
 * is stored, picks a logged-in account, or else a session-expired one. AccountManagerMigrator runs
 * on a background thread and copies the first legacy AccountManager account into a new slot, after
 * which the serializer reloads its list.
 */
package com.dalmetix.motimate.components.dependencies.helpers

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.extensions.copyAllValuesFrom
import com.dalmetix.motimate.extensions.deleteSharedPreferencesFile
import com.dalmetix.motimate.extensions.isIndexValid
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.onBackground
import com.dalmetix.motimate.utils.onMain

private const val PREFERENCES_ACCOUNTS_COUNT_KEY = "Count"

private const val PREFERENCES_SELECTED_ORGANIZATION_KEY = "SelectedOrganization"

private const val PREFERENCES_SELECTED_USER_PROFILE_KEY = "SelectedAccount"

private const val PREFERENCES_MIGRATION_IN_PROGRESS_KEY = "MigrationInProgress"

private const val PREFERENCES_MIGRATION_COMPLETED_KEY = "MigrationCompleted"

internal val SharedPreferences.accountsCount: Int
    get() = getInt(PREFERENCES_ACCOUNTS_COUNT_KEY, 0)

/**
 * -1 means no profile is selected. isSelectedAccountSaved treats -1 for either id as no saved
 * selection.
 */
internal val SharedPreferences.selectedUserProfile: Long
    get() = getLong(PREFERENCES_SELECTED_USER_PROFILE_KEY, -1L)

internal val SharedPreferences.selectedOrganization: Long
    get() = getLong(PREFERENCES_SELECTED_ORGANIZATION_KEY, -1L)

/**
 * Setting false removes the key rather than storing false, and the getter reads false either way.
 * Each assignment applies its own edit at once.
 */
internal var SharedPreferences.isMigrationInProgress: Boolean
    get() = getBoolean(PREFERENCES_MIGRATION_IN_PROGRESS_KEY, false)
    set(value) = edit {
        if (value) putBoolean(PREFERENCES_MIGRATION_IN_PROGRESS_KEY, value) else remove(
            PREFERENCES_MIGRATION_IN_PROGRESS_KEY
        )
    }

internal var SharedPreferences.isMigrationCompleted: Boolean
    get() = getBoolean(PREFERENCES_MIGRATION_COMPLETED_KEY, false)
    set(value) = edit {
        if (value) putBoolean(PREFERENCES_MIGRATION_COMPLETED_KEY, value) else remove(
            PREFERENCES_MIGRATION_COMPLETED_KEY
        )
    }

/**
 * Appends at slot accountsCount and bumps the count in the same editor, then applies. Example:
 * with Count 2, the account goes to slot 2 and Count becomes 3.
 */
internal fun SharedPreferences.addAccount(account: AccountData) {
    val editor = edit()
    val accountIndex = accountsCount
    account.write(accountIndex, editor)
    editor.putInt(PREFERENCES_ACCOUNTS_COUNT_KEY, accountIndex + 1)
    editor.apply()
}

/**
 * Moves an account down one slot by writing it to index-1 and then removing every key at index.
 * Because write skips null fields, index-1 must already be cleared in this editor. removeAccount
 * does that by deleting the removed slot first and each moved slot as it goes.
 */
internal fun SharedPreferences.Editor.decrementAccountIndex(index: Int, account: AccountData) {
    account.write(index - 1, this)
    AccountData.delete(index, this)
}

/**
 * A count of zero or less removes the key, and the getter then reads 0.
 */
internal fun SharedPreferences.Editor.updateAccountsCount(accountsCount: Int) {
    if (accountsCount <= 0) remove(PREFERENCES_ACCOUNTS_COUNT_KEY)
    else putInt(PREFERENCES_ACCOUNTS_COUNT_KEY, accountsCount)
}

/**
 * A null id removes the key, so the getter returns -1.
 */
internal fun SharedPreferences.Editor.selectUserProfile(userProfileId: Long?) {
    if (userProfileId == null) remove(PREFERENCES_SELECTED_USER_PROFILE_KEY)
    else putLong(PREFERENCES_SELECTED_USER_PROFILE_KEY, userProfileId)
}

internal fun SharedPreferences.Editor.selectOrganization(organizationId: Long?) {
    if (organizationId == null) remove(PREFERENCES_SELECTED_ORGANIZATION_KEY)
    else putLong(PREFERENCES_SELECTED_ORGANIZATION_KEY, organizationId)
}

/**
 * contextProvider is called each time a Context is needed rather than once at construction.
 */
class AccountSerializer(
    private val appInfo: AppInfo,
    private val contextProvider: () -> Context
) {

    companion object {
        // The tag
        internal const val TAG = "AccountService"
    }

    // The preferences
    private val preferences by lazy {
        // Created on first use, which happens during init through loadAccountsIntoCache. The
        // encrypted-file setup and the copy from the plain file therefore run when the serializer
        // is constructed.
        createSharedPreferences()
    }

    // Cached in memory accounts
    private val cachedAccounts = arrayListOf<AccountData>()

    // Initializer
    init {
        // cachedAccounts must be declared above this block because properties and init blocks run
        // in textual order. partialAccountSelected is declared below it, and neither call here
        // reads it.
        loadAccountsIntoCache()
        // Runs after loading, so the selection check and the fallback pick see every stored
        // account.
        selectInitialAccountIfNeeded()
    }

    // Whether a partial account is selected
    private var partialAccountSelected = false

    // Returns the list of accounts stored on the device
    val accounts get() = synchronized(cachedAccounts) { cachedAccounts.toList() }

    // Returns the selected account
    val selectedAccount: AccountData? get() =
        selectedAccount()

    // Whether this device has a partial account
    val hasPartialAccount: Boolean get() =
        accounts.count { !it.isLoggedIn && !it.isSessionExpired } > 0

    // Adds an account
    fun addAccount(account: AccountData) {
        // Cache and storage change together under the lock, so index i in the list keeps matching
        // slot i in preferences.
        synchronized(cachedAccounts) {

            // Log
            Log.remoteIfAllowed(TAG)?.debug(
                "Adding account to ${preferences.accountsCount}"
            )

            // Add account to cache
            cachedAccounts.add(account)

            // Add account
            preferences.addAccount(account)
        }
    }

    // Updates the account at the specified index
    fun updateAccount(account: AccountData, index: Int) {
        // Unlike the remove and clear methods, this does not range-check index. An index outside
        // the list throws from the list access.
        synchronized(cachedAccounts) {

            // Log
            Log.remoteIfAllowed(TAG)?.debug(
                "Updating account at $index"
            )

            // Find existing account
            val existing = cachedAccounts[index]

            // Check if we should ignore this update
            val isNullOrg = existing.organization == null
            val isNullProfile = existing.userProfile == null
            val isSameAccount = existing.isSame(account)
            // The update goes through when the account at this index lacks an organization or a
            // profile, or when isSame says the new one is the same account. Example: existing has
            // organization A and profile P, and the new account has organization B. All three
            // checks are false, so nothing changes.
            if (!isNullOrg && !isNullProfile && !isSameAccount) {

                // Log
                Log.remoteIfAllowed(TAG)?.debug(
                    "Ignoring account update at $index"
                ) {
                    key("is_null_org", isNullOrg)
                    key("is_null_profile", isNullProfile)
                    key("is_same_account", isSameAccount)
                }

                // Stop
                return
            }

            // Log
            Log.remoteIfAllowed(TAG)?.debug(
                "Performing account update at $index"
            ) {
                key("is_null_org", isNullOrg)
                key("is_null_profile", isNullProfile)
                key("is_same_account", isSameAccount)
            }

            // Save updated account in cache
            cachedAccounts[index] = account

            // Update account
            preferences.edit {
                // write only puts non-null fields. A field that is null in the new account keeps
                // its earlier stored value in this slot, while the cache holds null.
                account.write(index, this)
            }
        }
    }

    // Removes the account at the specified index
    fun removeAccount(index: Int) {
        synchronized(cachedAccounts) {

            // Log
            Log.remoteIfAllowed(TAG)?.debug(
                "Removing account from $index"
            )

            // An out-of-range index returns without touching cache or storage.
            val accountsCount = cachedAccounts.size
            if (index < 0 || index >= accountsCount) {
                return
            }

            // Delete account
            Log.remoteIfAllowed(TAG)?.verbose(
                "Deleting existing account"
            )
            // The removal, the shifts and the new count all go into one editor and are applied
            // together when the block ends.
            preferences.edit {

                // Remove account
                AccountData.delete(index, this)

                // Synchronize indexes
                Log.remoteIfAllowed(TAG)?.verbose(
                    "Synchronizing indexes"
                )
                // Example: removing index 1 of 3 deletes slot 1, moves slot 2 into slot 1 and
                // deletes slot 2, leaving Count 2. getAccount reads the cache, which still holds
                // the old order because removeAt runs only after this block.
                for (i in index + 1 until accountsCount) {
                    getAccount(i)?.let {
                        decrementAccountIndex(i, it)
                    }
                }

                // Update count
                Log.remoteIfAllowed(TAG)?.verbose(
                    "Updating count to ${accountsCount - 1}"
                )
                updateAccountsCount(accountsCount - 1)
            }

            // Remove from cache
            Log.remoteIfAllowed(TAG)?.verbose(
                "Removing account from cache"
            )
            cachedAccounts.removeAt(index)
        }
    }

    // Clears the auth from account at the specified index
    fun clearAccountAuth(index: Int) {
        synchronized(cachedAccounts) {

            // Log
            Log.remoteIfAllowed(TAG)?.debug(
                "Clearing account auth from $index"
            )

            val accountsCount = cachedAccounts.size
            if (index < 0 || index >= accountsCount) {
                return
            }

            // Log
            Log.remoteIfAllowed(TAG)?.verbose(
                "Clearing existing account auth"
            )

            // Delete cached data
            val account = cachedAccounts[index]
            // The cached copy keeps tokenValidUntil while storage drops it too. With organization
            // and profile still present, the account now reports isSessionExpired.
            cachedAccounts[index] = account.copy(
                authToken = null, refreshToken = null
            )

            // Delete shared data
            preferences.edit {

                // Remove auth
                account.removeAuth(index, this)
            }
        }
    }

    // Clears user profile from account at the specified index
    fun clearAccountUserProfile(index: Int) {
        synchronized(cachedAccounts) {

            // Log
            Log.remoteIfAllowed(TAG)?.debug(
                "Clearing account user profile from $index"
            )

            val accountsCount = cachedAccounts.size
            if (index < 0 || index >= accountsCount) {
                return
            }

            // Log
            Log.remoteIfAllowed(TAG)?.verbose(
                "Clearing existing account user profile"
            )

            // Delete cached data
            val account = cachedAccounts[index]
            // The id is taken before the profile is nulled so that the stored selection can be
            // compared against it.
            val userProfileId = account.userProfile?.id
            cachedAccounts[index] = account.copy(userProfile = null)

            // Delete shared data
            preferences.edit {

                // Remove user profile
                account.removeUserProfile(index, this)

                // Check if selected user profile is cleared as well
                val selectedUserProfile = preferences.selectedUserProfile
                // The preferences read sees the committed selection, not this editor's pending
                // changes. Only the profile selection is removed. The organization id stays until
                // ensureSelectedAccountIsValid finds no matching account and clears both.
                if (userProfileId != null && selectedUserProfile == userProfileId) {
                    selectUserProfile(null)
                }
            }
        }
    }

    // Clears the list of accounts stored on the device
    fun clear() {
        synchronized(cachedAccounts) {

            // Log
            Log.remoteIfAllowed(TAG)?.debug(
                "Clearing all accounts"
            )

            // Read before the edit because clear wipes this flag along with everything else.
            val migrationCompleted = preferences.isMigrationCompleted
            preferences.edit {
                // This removes every key in the preferences file except the migration-completed
                // flag, which is written back.
                clear()
                if (migrationCompleted) putBoolean(PREFERENCES_MIGRATION_COMPLETED_KEY, true)
            }
            cachedAccounts.clear()
        }
    }

    // Saves the account selection
    fun saveAccountSelection(userProfileId: Long?, organizationId: Long?) {
        // A null id removes that key, and both changes apply in one edit.
        preferences.edit {
            selectUserProfile(userProfileId)
            selectOrganization(organizationId)
        }
    }

    // Selects a partial account
    fun selectPartialAccount(select: Boolean = true): Boolean {
        // Passing true selects only when some account is neither logged in nor session-expired.
        // Passing false always clears the partial selection. The result reports what was set.
        val selected = select && hasPartialAccount
        partialAccountSelected = selected
        return selected
    }

    // Returns the selected account index
    fun selectedAccountIndex() =
        synchronized(cachedAccounts) {
            // selectedAccount is evaluated again for each element. The result is -1 when nothing
            // is selected, since isSame(null) is false.
            cachedAccounts.indexOfFirst { it.isSame(selectedAccount) }
        }

    // Whether the selected account is saved
    val isSelectedAccountSaved: Boolean get() {
        // Has a side effect: a stale stored selection is cleared before the ids are checked, so
        // this can return false right after clearing.
        ensureSelectedAccountIsValid()
        val userProfileId = preferences.selectedUserProfile
        val organizationId = preferences.selectedOrganization
        return userProfileId != -1L && organizationId != -1L
    }

    // Returns the index of an account
    fun accountIndex(account: AccountData) =
        synchronized(cachedAccounts) {
            // Returns null rather than -1 when no cached account matches.
            if (cachedAccounts.any { it.isSame(account) }) {
                cachedAccounts.indexOfFirst { it.isSame(account) }
            }
            else {
                null
            }
        }

    // Creates the shared preferences
    private fun createSharedPreferences(): SharedPreferences {
        Log.remoteIfAllowed(TAG)?.verbose(
            "Creating database"
        )
        // Any Throwable from creating the key or the file, copying, clearing or deleting falls
        // back to the plain preferences file, so values then stay unencrypted.
        return try {

            // Log
            Log.remoteIfAllowed(TAG)?.debug(
                "Creating encrypted preferences"
            )

            // Create preferences
            val preferences = EncryptedSharedPreferences.create(
                R.string.app_name.toString(contextProvider()) + "Account",
                MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                contextProvider(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )

            // Copy old preferences
            val standardPreferences = createStandardPreferences()
            Log.remoteIfAllowed(TAG)?.verbose(
                "Copying values from non-encrypted preferences"
            )
            // Every value in the plain file is copied into the encrypted one. The callback only
            // logs each key.
            preferences.copyAllValuesFrom(standardPreferences) { key, _ ->
                Log.remoteIfAllowed(TAG)?.verbose(
                    "- $key"
                )
            }

            // Clear old preferences
            Log.remoteIfAllowed(TAG)?.verbose(
                "Clearing non-encrypted preferences"
            )
            // The plain file's contents are cleared before the file itself is deleted.
            standardPreferences.edit().apply {
                clear()
                apply()
            }

            // Delete standard file
            Log.remoteIfAllowed(TAG)?.verbose(
                "Deleting non-encrypted preferences file"
            )
            contextProvider().deleteSharedPreferencesFile(standardPreferencesFilename())

            // Return preferences
            preferences
        }
        catch (th: Throwable) {

            // Log
            Log.remote(TAG).warn("Failed creating encrypted preferences") {
                throwable(th)
            }

            // Create standard preferences
            createStandardPreferences()
        }
    }

    // Returns the filename for non-encrypted preferences
    private fun standardPreferencesFilename() =
        R.string.app_name.toString(contextProvider()) + "SharedAccount"

    // Creates the standard preferences
    private fun createStandardPreferences() =
        contextProvider().getSharedPreferences(standardPreferencesFilename(), Context.MODE_PRIVATE)

    // Migrates accounts from the account manager
    fun migrateDataFromAccountManager(completionHandler: ((Boolean) -> Unit)? = null) {
        // The migrator shares this preferences instance and appends its slot directly, so on
        // success the cache is rebuilt from storage. When migrate exits early, because the
        // migration is already completed or already running, completionHandler is never called.
        AccountManagerMigrator(preferences, appInfo, contextProvider)
            .migrate { migrated ->
                if (migrated) {
                    synchronized(cachedAccounts) {
                        cachedAccounts.clear()
                        loadAccountsIntoCache()
                    }
                }
                completionHandler?.invoke(migrated)
            }
    }

    // Private

    // Loads the accounts stored into local cache
    private fun loadAccountsIntoCache() {
        // A slot whose organization cannot be read still gets an empty account, so list positions
        // keep matching slot numbers.
        repeat(preferences.accountsCount) {
            cachedAccounts.add(
                AccountData.read(it, preferences) ?: AccountData.empty()
            )
        }
    }

    // Returns the account at a specific index
    private fun getAccount(index: Int): AccountData? {
        // Called from removeAccount while the lock is held. Returns null for an index outside the
        // list.
        return if (cachedAccounts.isIndexValid(index)) {
            cachedAccounts[index]
        }
        else {
            null
        }
    }

    // Returns the selected account
    private fun selectedAccount(): AccountData? {

        // Check partial account
        if (partialAccountSelected) {
            // A partial selection overrides the stored ids and yields the first account with no
            // organization or no profile.
            return accounts.find { !it.isLoggedIn && !it.isSessionExpired }
        }

        // Read selected profile
        val userProfile = preferences.selectedUserProfile
        val organization = preferences.selectedOrganization

        // Return selected account
        return accounts.find {
            // Both the profile id and the organization id must match the stored ones. An account
            // missing either object never matches.
            it.userProfile?.id == userProfile && it.organization?.id == organization
        }
    }

    // Ensures the selected account is still valid
    private fun ensureSelectedAccountIsValid() {

        // Read selected profile
        val userProfile = preferences.selectedUserProfile
        val organization = preferences.selectedOrganization

        // Clear the selection if no matching account exists
        accounts.find {
            // When no account carries both stored ids, both keys are removed. This also covers a
            // selection that points at a removed account.
            it.userProfile?.id == userProfile && it.organization?.id == organization
        } ?: run {
            saveAccountSelection(null, null)
        }
    }

    // Selects the first account, if needed
    private fun selectInitialAccountIfNeeded() {
        // isSelectedAccountSaved first drops a stale selection, so a removed account's ids lead to
        // a fresh pick here.
        if (isSelectedAccountSaved) {
            return
        }

        // Find a logged in account
        var account = accounts.firstOrNull {
            // Logged-in accounts are preferred, and a session-expired one is picked only when none
            // is logged in. Partial accounts are never picked.
            it.isLoggedIn
        }

        // If none found, find session expired account
        if (account == null) {
            account = accounts.find {
                it.isSessionExpired
            }
        }

        // Select account
        account?.let {
            saveAccountSelection(it.userProfile?.id, it.organization?.id)
        }
    }

    /**
     * Handles the migration of the user accounts from the AccountManager system. The user data
     * already present on the device is read and transferred to the preferences storage.
     */
    internal class AccountManagerMigrator(
        // Member
        private val preferences: SharedPreferences,
        internal val appInfo: AppInfo,
        private val contextProvider: () -> Context
    ) {

        // Public

        // Migrates the data
        fun migrate(completionHandler: ((Boolean) -> Unit)?) {
            Log.remoteIfAllowed(TAG)?.debug(
                "Starting migration"
            )
            // Once the persisted completed flag is set, every later call ends here.
            if (preferences.isMigrationCompleted) {
                Log.remoteIfAllowed(TAG)?.verbose(
                    "Migration already completed, exiting"
                )
                return
            }
            // Both flags must be set to skip. The persisted flag alone may be left over from a
            // process that stopped mid-migration, while the volatile flag is true only while a run
            // is active in this process.
            if (preferences.isMigrationInProgress && isMigrationRunning) {
                Log.remoteIfAllowed(TAG)?.verbose(
                    "Migration already in progress, exiting"
                )
                return
            }
            // Both flags are set before the background work starts and cleared in finally,
            // whatever the outcome.
            preferences.isMigrationInProgress = true
            isMigrationRunning = true
            onBackground {
                try {

                    // Make sure migration is not already completed
                    if (preferences.contains("MigrationCompleted")) {
                        Log.remoteIfAllowed(TAG)?.verbose(
                            "Migration already completed, ignoring"
                        )
                        deleteAccount()
                        completionHandler?.also {
                            onMain {
                                it(false)
                            }
                        }
                        return@onBackground
                    }

                    // Read data
                    Log.remoteIfAllowed(TAG)?.verbose(
                        "Reading existing data"
                    )
                    val accountManager = accountManager
                    val accounts = getAccounts(accountManager)
                    if (accounts.isEmpty()) {
                        Log.remoteIfAllowed(TAG)?.verbose(
                            "No existing account found, exiting"
                        )
                        completionHandler?.also {
                            onMain {
                                it(false)
                            }
                        }
                        return@onBackground
                    }
                    // Only the first legacy account is migrated.
                    val account = accounts.first()
                    val authToken = getAuthToken(accountManager, account)
                    val refreshToken = getManagerData(accountManager, account, MANAGER_REFRESH_TOKEN_KEY)
                    // A stored expiry that is not a number throws here, ending in the catch and
                    // reporting false.
                    val validUntil = getManagerData(accountManager, account, MANAGER_TOKEN_VALID_UNTIL_KEY)?.toLong()
                    val webPermissions = getManagerData(accountManager, account, MANAGER_WEB_PERMISSIONS_KEY)
                    val featureFlags = getManagerData(accountManager, account, MANAGER_FEATURE_FLAGS_KEY)
                    val featureItems = getManagerData(accountManager, account, MANAGER_FEATURE_ITEMS_KEY)
                    val serializedOrg = getManagerData(accountManager, account, MANAGER_ORGANIZATION_KEY)
                    val serializedProfile = getManagerData(accountManager, account, MANAGER_USER_PROFILE_KEY)
                    // Token, organization and profile are required. If any is missing, the legacy
                    // data is deleted, nothing is added and false is reported.
                    if (authToken == null || serializedOrg == null || serializedProfile == null) {
                        Log.remoteIfAllowed(TAG)?.verbose(
                            "Incomplete account data found, deleting and exiting"
                        )
                        deleteAccount()
                        completionHandler?.also {
                            onMain {
                                it(false)
                            }
                        }
                        return@onBackground
                    }

                    // Migrate account
                    Log.remoteIfAllowed(TAG)?.verbose(
                        "Migrating account data"
                    )
                    // Settings start as null and push as enabled. The string constructor parses
                    // the JSON fields.
                    val account2 = AccountData(
                        authToken, refreshToken,
                        validUntil, serializedOrg,
                        serializedProfile, webPermissions,
                        featureFlags, featureItems,
                        null, true
                    )
                    // This writes straight to preferences. The AccountSerializer reloads its
                    // cached list once the migration reports success.
                    preferences.addAccount(account2)

                    // Set migration completed
                    preferences.isMigrationCompleted = true

                    // Callback
                    Log.remoteIfAllowed(TAG)?.verbose(
                        "Completing migration"
                    )
                    // The completed flag is already stored before the callback runs on the main
                    // thread.
                    completionHandler?.also {
                        onMain {
                            it(true)
                        }
                    }

                    // Handle errors
                } catch (th: Throwable) {

                    // Remote log
                    Log.remote(TAG).warn("Migration failed") {
                        throwable(th)
                    }

                    // Callback
                    completionHandler?.also {
                        onMain {
                            it(false)
                        }
                    }
                }
                finally {

                    // Update migration status
                    preferences.isMigrationInProgress = false
                    isMigrationRunning = false
                }
            }
        }

        // Private

        // Deletes an existing account from the account manager
        private fun deleteAccount() {
            // Each token invalidation and account removal sits in its own ignoringException block,
            // so a failure for one account does not stop the rest.
            ignoringException {

                // Log
                Log.remoteIfAllowed(TAG)?.debug(
                    "Deleting legacy data"
                )

                val accountManager = accountManager
                val accounts = getAccounts(accountManager)
                if (accounts.isEmpty()) {
                    Log.remoteIfAllowed(TAG)?.verbose(
                        "No legacy data present, exiting"
                    )
                    return@ignoringException
                }
                for (account in accounts) {

                    // Log
                    Log.remoteIfAllowed(TAG)?.verbose(
                        "Deleting legacy account"
                    )

                    getAuthToken(accountManager, account)?.also {
                        ignoringException {
                            accountManager.invalidateAuthToken(appInfo.motimateAccountType, it)
                        }
                    }
                    ignoringException {
                        accountManager.removeAccountExplicitly(account)
                    }
                }

                // Log
                Log.remoteIfAllowed(TAG)?.verbose(
                    "Legacy data deletion completed"
                )
            }
        }

        // Returns the account manager
        private val accountManager: AccountManager
            get() =
                AccountManager.get(contextProvider())

        // Returns the accounts from the account manager
        private fun getAccounts(manager: AccountManager): Array<Account> =
            manager.getAccountsByType(appInfo.motimateAccountType)

        // Returns the auth token from the account manager, or null if it cannot be read
        private fun getAuthToken(accountManager: AccountManager, account: Account): String? =
            try {
                // Blocks the calling thread. It is only reached from migrate's onBackground block,
                // including through deleteAccount. false asks the manager not to notify on
                // authentication failure. Any exception yields null.
                accountManager.blockingGetAuthToken(account, appInfo.authTokenType, false)
            }
            catch (th: Throwable) {
                null
            }

        // Returns a value from the account manager, or null if it cannot be read
        private fun getManagerData(accountManager: AccountManager, account: Account,
                                   key: String): String? =
            try {
                // Any exception yields null, which the migration treats like a missing value.
                accountManager.getUserData(account, key)
            }
            catch (th: Throwable) {
                null
            }

        // Static

        companion object {
            // Whether a migration is running in this process
            @Volatile
            private var isMigrationRunning = false

            // Keys for the account manager
            private const val MANAGER_REFRESH_TOKEN_KEY = "KEY_REFRESH_TOKEN"
            private const val MANAGER_TOKEN_VALID_UNTIL_KEY = "KEY_TOKEN_VALID_UNTIL"
            private const val MANAGER_WEB_PERMISSIONS_KEY = "KEY_WEB_PERMISSIONS"
            private const val MANAGER_FEATURE_FLAGS_KEY = "KEY_FEATURE_FLAGS"
            private const val MANAGER_FEATURE_ITEMS_KEY = "KEY_FEATURE_ITEMS"
            private const val MANAGER_ORGANIZATION_KEY = "KEY_ORG_CONFIG"
            private const val MANAGER_USER_PROFILE_KEY = "KEY_USER_PROFILE_STRING"
        }
    }
}
