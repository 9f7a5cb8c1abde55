/*
 * Exposes the new-task screen's navigation actions, each delegating to
 * LeaderboardNavigationGraphDirections and returning the graph-level action object unchanged. The
 * private constructor leaves the class as a holder of static factories only.
 */
package com.dalmetix.motimate.ui.fragments.tasks.newtask;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.LeaderboardNavigationGraphDirections;

public class NewTaskFragmentDirections {
    private NewTaskFragmentDirections() {
    }

    @NonNull
    public static LeaderboardNavigationGraphDirections.ActionTasksOptionPicker actionTasksOptionPicker() {
        return LeaderboardNavigationGraphDirections.actionTasksOptionPicker();
    }

    @NonNull
    public static NavDirections actionTasksOptionIconPicker() {
        return LeaderboardNavigationGraphDirections.actionTasksOptionIconPicker();
    }

    @NonNull
    public static LeaderboardNavigationGraphDirections.ActionTaskNew actionTaskNew(
            @NonNull String[] attachments) {
        // The attachments array is forwarded unchanged as the graph action's argument.
        return LeaderboardNavigationGraphDirections.actionTaskNew(attachments);
    }

    @NonNull
    public static LeaderboardNavigationGraphDirections.ActionTaskInboxDetails actionTaskInboxDetails(
            ) {
        return LeaderboardNavigationGraphDirections.actionTaskInboxDetails();
    }
}
