/*
 * Exposes, under the rocket screen's own name, navigation actions that all belong to
 * TrainingTrainingNavigationGraphDirections. Each static method forwards to the method of the same
 * name there and returns its result unchanged, so the destinations and any arguments are defined
 * in that class. The private constructor prevents instances from being created.
 */
package com.dalmetix.motimate.ui.fragments.training.training.rocket;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.TrainingTrainingNavigationGraphDirections;

public class RocketFragmentDirections {
  private RocketFragmentDirections() {
  }

  @NonNull
  public static TrainingTrainingNavigationGraphDirections.ActionCourseInformation actionCourseInformation(
      ) {
    return TrainingTrainingNavigationGraphDirections.actionCourseInformation();
  }

  @NonNull
  public static TrainingTrainingNavigationGraphDirections.ActionTaggedCoursesFragment actionTaggedCoursesFragment(
      ) {
    return TrainingTrainingNavigationGraphDirections.actionTaggedCoursesFragment();
  }

  @NonNull
  public static TrainingTrainingNavigationGraphDirections.ActionCourseFragment actionCourseFragment(
      ) {
    return TrainingTrainingNavigationGraphDirections.actionCourseFragment();
  }

  @NonNull
  public static TrainingTrainingNavigationGraphDirections.ActionPackageFragment actionPackageFragment(
      ) {
    return TrainingTrainingNavigationGraphDirections.actionPackageFragment();
  }

  @NonNull
  public static TrainingTrainingNavigationGraphDirections.ActionRocketFragment actionRocketFragment(
      ) {
    return TrainingTrainingNavigationGraphDirections.actionRocketFragment();
  }

  @NonNull
  public static TrainingTrainingNavigationGraphDirections.ActionSpacemanFragment actionSpacemanFragment(
      ) {
    return TrainingTrainingNavigationGraphDirections.actionSpacemanFragment();
  }

  /**
   * This method and the two after it return plain NavDirections rather than an action type
   * specific to the graph, so their results can only be used through that interface.
   */
  @NonNull
  public static NavDirections actionQrCodeScannerFragment() {
    return TrainingTrainingNavigationGraphDirections.actionQrCodeScannerFragment();
  }

  @NonNull
  public static NavDirections actionAssignmentsWizardFragment() {
    return TrainingTrainingNavigationGraphDirections.actionAssignmentsWizardFragment();
  }

  @NonNull
  public static NavDirections actionAssignmentsManagementFragment() {
    return TrainingTrainingNavigationGraphDirections.actionAssignmentsManagementFragment();
  }
}
