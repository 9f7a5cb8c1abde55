/*
 * Lists the navigation actions reachable from the group settings screen. Each static method only
 * forwards to the method of the same name on PulseNavigationGraphDirections and returns its result
 * unchanged, so action ids and argument defaults are decided there.
 */
package com.dalmetix.motimate.ui.fragments.pulse.group;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.PulseNavigationGraphDirections;

public class GroupSettingsFragmentDirections {
  private GroupSettingsFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionPulseSettingsFragment() {
    return PulseNavigationGraphDirections.actionPulseSettingsFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionPulseGroupSettingsFragment actionPulseGroupSettingsFragment(
      ) {
    return PulseNavigationGraphDirections.actionPulseGroupSettingsFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionWallPostNew actionWallPostNew(
      @Nullable String[] initialImages) {
    // The image array, which may be null, is passed through as is.
    return PulseNavigationGraphDirections.actionWallPostNew(initialImages);
  }

  @NonNull
  public static NavDirections actionGifSearchFragment() {
    return PulseNavigationGraphDirections.actionGifSearchFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionContentEditFragment actionContentEditFragment(
      ) {
    return PulseNavigationGraphDirections.actionContentEditFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionPostDetailsFragment actionPostDetailsFragment(
      ) {
    return PulseNavigationGraphDirections.actionPostDetailsFragment();
  }
}
