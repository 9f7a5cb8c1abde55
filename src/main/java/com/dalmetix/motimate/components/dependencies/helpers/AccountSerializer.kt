package com.dalmetix.motimate.components.dependencies.helpers

import android.content.SharedPreferences
import androidx.core.content.edit

private const val PREFERENCES_ACCOUNTS_COUNT_KEY = "Count"

private const val PREFERENCES_SELECTED_ORGANIZATION_KEY = "SelectedOrganization"

private const val PREFERENCES_SELECTED_USER_PROFILE_KEY = "SelectedAccount"

private const val PREFERENCES_MIGRATION_IN_PROGRESS_KEY = "MigrationInProgress"

private const val PREFERENCES_MIGRATION_COMPLETED_KEY = "MigrationCompleted"

internal val SharedPreferences.accountsCount: Int
    get() = getInt(PREFERENCES_ACCOUNTS_COUNT_KEY, 0)

internal val SharedPreferences.selectedUserProfile: Long
    get() = getLong(PREFERENCES_SELECTED_USER_PROFILE_KEY, -1L)

internal val SharedPreferences.selectedOrganization: Long
    get() = getLong(PREFERENCES_SELECTED_ORGANIZATION_KEY, -1L)

/**
 * false is saved by removing the key, which the getter reads as false; each assignment applies its
 * own edit.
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
 * The new account takes index accountsCount, keeping indices 0 to count - 1 contiguous; data and
 * count go in one editor.
 */
internal fun SharedPreferences.addAccount(account: AccountData) {
    val editor = edit()
    val accountIndex = accountsCount
    account.write(accountIndex, editor)
    editor.putInt(PREFERENCES_ACCOUNTS_COUNT_KEY, accountIndex + 1)
    editor.apply()
}

/**
 * Moves the account at index down by one. Fields null on account are not written, so keys already
 * at index - 1 for them remain.
 */
internal fun SharedPreferences.Editor.decrementAccountIndex(index: Int, account: AccountData) {
    account.write(index - 1, this)
    AccountData.delete(index, this)
}

internal fun SharedPreferences.Editor.updateAccountsCount(accountsCount: Int) {
    // Zero or less removes the key, which accountsCount reads back as 0.
    if (accountsCount <= 0) remove(PREFERENCES_ACCOUNTS_COUNT_KEY)
    else putInt(PREFERENCES_ACCOUNTS_COUNT_KEY, accountsCount)
}

/**
 * Null removes the key, so selectedUserProfile reads back -1.
 */
internal fun SharedPreferences.Editor.selectUserProfile(userProfileId: Long?) {
    if (userProfileId == null) remove(PREFERENCES_SELECTED_USER_PROFILE_KEY)
    else putLong(PREFERENCES_SELECTED_USER_PROFILE_KEY, userProfileId)
}

internal fun SharedPreferences.Editor.selectOrganization(organizationId: Long?) {
    if (organizationId == null) remove(PREFERENCES_SELECTED_ORGANIZATION_KEY)
    else putLong(PREFERENCES_SELECTED_ORGANIZATION_KEY, organizationId)
}
