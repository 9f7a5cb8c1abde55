/*
 * Gives the external authentication screen the same three navigation actions as the accounts
 * screen, each a direct call to the matching NavigationGraphDirections method.
 */
package com.dalmetix.motimate.ui.fragments.login.authentication.external;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.NavigationGraphDirections;

public class ExternalAuthenticationFragmentDirections {
    /**
     * Private constructor: only the static methods are meant to be used.
     */
    private ExternalAuthenticationFragmentDirections() {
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
