/*
 * Gives the leaderboard root screen nine navigation actions, each a one-line call to the matching
 * method of TrainingTrainingNavigationGraphDirections. None takes arguments, so each call site
 * gets the directions object that the shared graph class builds, and any arguments set on it
 * afterward go through that object's own type.
 */
package com.dalmetix.motimate.ui.fragments.leaderboard;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.TrainingTrainingNavigationGraphDirections;

public class LeaderboardRootFragmentDirections {
    /**
     * Private constructor: the class holds only static methods and is never instantiated.
     */
    private LeaderboardRootFragmentDirections() {
    }

    /**
     * The first six methods are declared with the nested action types of
     * TrainingTrainingNavigationGraphDirections, so callers keep access to members of those types.
     */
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
     * These last three are declared as plain NavDirections, so callers see only that interface for
     * them.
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
