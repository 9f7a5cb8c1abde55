/*
 * Provides the option picker screen's navigation actions. actionTasksOptionIconPicker builds its
 * own argument-free action from a local action id, while the other three forward to
 * LeaderboardNavigationGraphDirections and return its action objects.
 */
package com.dalmetix.motimate.ui.fragments.tasks.pickers.option;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.LeaderboardNavigationGraphDirections;
import com.dalmetix.motimate.R;

public class TaskOptionPickerFragmentDirections {
    private TaskOptionPickerFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionTasksOptionIconPicker() {
        // Uses the local action id rather than the graph-level factory, so navigation follows this
        // screen's own action definition.
        return new ActionOnlyNavDirections(R.id.action_tasks_option_icon_picker);
    }

    @NonNull
    public static LeaderboardNavigationGraphDirections.ActionTasksOptionPicker actionTasksOptionPicker() {
        return LeaderboardNavigationGraphDirections.actionTasksOptionPicker();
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
