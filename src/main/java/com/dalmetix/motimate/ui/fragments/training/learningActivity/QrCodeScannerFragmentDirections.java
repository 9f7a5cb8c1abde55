/*
 * Gathers, as static factories, the navigation actions that can be taken from the QR code scanner
 * screen. Each one only forwards to the factory of the same name on
 * TodayNavigationGraphDirections, so action ids and argument defaults come from there. The private
 * constructor keeps the class from being instantiated.
 */
package com.dalmetix.motimate.ui.fragments.training.learningActivity;

import androidx.navigation.NavDirections;

import com.dalmetix.motimate.TodayNavigationGraphDirections;

public class QrCodeScannerFragmentDirections {
    private QrCodeScannerFragmentDirections() {
    }

    public static TodayNavigationGraphDirections.ActionCourseInformation actionCourseInformation() {
        return TodayNavigationGraphDirections.actionCourseInformation();
    }

    public static TodayNavigationGraphDirections.ActionTaggedCoursesFragment actionTaggedCoursesFragment() {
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

    /**
     * Declared as plain NavDirections, so callers get only the action id and the argument bundle,
     * with no typed setters.
     */
    public static NavDirections actionQrCodeScannerFragment() {
        return TodayNavigationGraphDirections.actionQrCodeScannerFragment();
    }
}
