/*
 * Gives the icon picker screen four navigation actions, each forwarded to
 * LeaderboardNavigationGraphDirections with no local logic. actionTasksOptionIconPicker returns
 * plain NavDirections, while the others return graph-specific action types.
 */
package com.dalmetix.motimate.ui.fragments.tasks.pickers.icon;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.LeaderboardNavigationGraphDirections;

public class TaskOptionIconPickerFragmentDirections {
    /**
     * Private so the class serves only as a holder of static factories.
     */
    private TaskOptionIconPickerFragmentDirections() {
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
        return LeaderboardNavigationGraphDirections.actionTaskNew(attachments);
    }

    @NonNull
    public static LeaderboardNavigationGraphDirections.ActionTaskInboxDetails actionTaskInboxDetails(
            ) {
        return LeaderboardNavigationGraphDirections.actionTaskInboxDetails();
    }
}
