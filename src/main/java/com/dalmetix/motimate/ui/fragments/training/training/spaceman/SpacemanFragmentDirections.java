/*
 * Gives the spaceman screen six navigation actions that are defined in
 * TodayNavigationGraphDirections. Each static method forwards to the factory of the same name
 * there and returns its result unchanged. The private constructor prevents instances from being
 * created.
 */
package com.dalmetix.motimate.ui.fragments.training.training.spaceman;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.TodayNavigationGraphDirections;

public class SpacemanFragmentDirections {
  private SpacemanFragmentDirections() {
  }

  @NonNull
  public static TodayNavigationGraphDirections.ActionCourseInformation actionCourseInformation() {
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
  public static TodayNavigationGraphDirections.ActionSpacemanFragment actionSpacemanFragment() {
    return TodayNavigationGraphDirections.actionSpacemanFragment();
  }

  /**
   * Only this action returns plain NavDirections; the other five return their own action classes
   * from the graph's directions.
   */
  @NonNull
  public static NavDirections actionQrCodeScannerFragment() {
    return TodayNavigationGraphDirections.actionQrCodeScannerFragment();
  }
}
