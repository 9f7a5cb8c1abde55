/*
 * Gives the web-view screen the navigation actions of the shared graph. Each of the six static
 * methods takes no argument and returns the result of the matching TodayNavigationGraphDirections
 * method unchanged. Five return the graph's typed action classes and one returns plain
 * NavDirections. The private constructor stops instances from being created, so the class is used
 * only through its static methods.
 */
package com.dalmetix.motimate.ui.fragments.utils;

import androidx.navigation.NavDirections;

import com.dalmetix.motimate.TodayNavigationGraphDirections;

public class SimpleWebViewFragmentDirections {
    private SimpleWebViewFragmentDirections() {
    }

    public static TodayNavigationGraphDirections.ActionCourseInformation actionCourseInformation() {
        return TodayNavigationGraphDirections.actionCourseInformation();
    }

    public static TodayNavigationGraphDirections.ActionTaggedCoursesFragment actionTaggedCoursesFragment(
            ) {
        return TodayNavigationGraphDirections.actionTaggedCoursesFragment();
    }

    public static TodayNavigationGraphDirections.ActionCourseFragment actionCourseFragment() {
        return TodayNavigationGraphDirections.actionCourseFragment();
    }

    public static TodayNavigationGraphDirections.ActionPackageFragment actionPackageFragment() {
        return TodayNavigationGraphDirections.actionPackageFragment();
    }

    public static TodayNavigationGraphDirections.ActionSpacemanFragment actionSpacemanFragment() {
        return TodayNavigationGraphDirections.actionSpacemanFragment();
    }

    public static NavDirections actionQrCodeScannerFragment() {
        return TodayNavigationGraphDirections.actionQrCodeScannerFragment();
    }
}
