/*
 * Gives the accounts screen three navigation actions, each returning what the matching
 * NavigationGraphDirections method returns, with no arguments of its own.
 */
package com.dalmetix.motimate.ui.fragments.accounts;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.NavigationGraphDirections;

public class AccountsFragmentDirections {
    /**
     * Private constructor: only the static methods are meant to be used.
     */
    private AccountsFragmentDirections() {
    }

    @NonNull
    public static NavigationGraphDirections.ActionNewPasswordFragment actionNewPasswordFragment() {
        return NavigationGraphDirections.actionNewPasswordFragment();
    }

    @NonNull
    public static NavDirections actionOrganizationFragment() {
        return NavigationGraphDirections.actionOrganizationFragment();
    }

    @NonNull
    public static NavDirections actionAccountsFragment() {
        return NavigationGraphDirections.actionAccountsFragment();
    }
}
