/*
 * Lists the actions that can leave the inbox task details screen, and each factory hands the work
 * to LeaderboardNavigationGraphDirections.
 */
package com.dalmetix.motimate.ui.fragments.tasks.inbox.details;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.LeaderboardNavigationGraphDirections;

public class InboxTaskDetailsFragmentDirections {
  private InboxTaskDetailsFragmentDirections() {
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
  public static LeaderboardNavigationGraphDirections.ActionTaskNew actionTaskNew(String[] values) {
    return LeaderboardNavigationGraphDirections.actionTaskNew(values);
  }

  @NonNull
  public static LeaderboardNavigationGraphDirections.ActionTaskInboxDetails actionTaskInboxDetails() {
    // This returns the graph-level ActionTaskInboxDetails, a different class from
    // TasksFragmentDirections.ActionTaskInboxDetails, and because equals compares classes,
    // instances of the two are never equal.
    return LeaderboardNavigationGraphDirections.actionTaskInboxDetails();
  }
}
