/*
 * Gives the external logout screen six navigation actions, each a one-line call to the matching
 * method of TodayNavigationGraphDirections with no arguments. The first five keep that class's
 * nested action types, so callers can use members of those types.
 */
package com.dalmetix.motimate.ui.fragments.login.authentication.external;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.TodayNavigationGraphDirections;

public class ExternalLogoutFragmentDirections {
    /**
     * Private constructor: the class holds only static methods and is never instantiated.
     */
    private ExternalLogoutFragmentDirections() {
    }

    @NonNull
    public static TodayNavigationGraphDirections.ActionCourseInformation actionCourseInformation(
            ) {
        return TodayNavigationGraphDirections.actionCourseInformation();
    }

    @NonNull
    public static TodayNavigationGraphDirections.ActionTaggedCoursesFragment actionTaggedCoursesFragment(
            ) {
        return TodayNavigationGraphDirections.actionTaggedCoursesFragment();
    }

    @NonNull
    public static TodayNavigationGraphDirections.ActionCourseFragment actionCourseFragment() {
        return TodayNavigationGraphDirections.actionCourseFragment();
    }

    @NonNull
    public static TodayNavigationGraphDirections.ActionPackageFragment actionPackageFragment() {
        return TodayNavigationGraphDirections.actionPackageFragment();
    }

    @NonNull
    public static TodayNavigationGraphDirections.ActionSpacemanFragment actionSpacemanFragment(
            ) {
        return TodayNavigationGraphDirections.actionSpacemanFragment();
    }

    /**
     * Declared as plain NavDirections, so callers see only that interface for this action.
     */
    @NonNull
    public static NavDirections actionQrCodeScannerFragment() {
        return TodayNavigationGraphDirections.actionQrCodeScannerFragment();
    }
}
