/*
 * Lists the navigation actions that can be taken from the link editing screen. Each static method
 * returns whatever the PulseNavigationGraphDirections factory of the same name returns, passing
 * any arguments through, so action ids and argument defaults are defined there. The private
 * constructor stops the class from being instantiated.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.link;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.PulseNavigationGraphDirections;

public class LinkEditFragmentDirections {
  private LinkEditFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionPulseSettingsFragment() {
    return PulseNavigationGraphDirections.actionPulseSettingsFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionPulseGroupSettingsFragment actionPulseGroupSettingsFragment() {
    return PulseNavigationGraphDirections.actionPulseGroupSettingsFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionWallPostNew actionWallPostNew(@NonNull String[] activities) {
    // The activities array is forwarded as is, and its non-null contract is not checked here.
    return PulseNavigationGraphDirections.actionWallPostNew(activities);
  }

  @NonNull
  public static NavDirections actionGifSearchFragment() {
    return PulseNavigationGraphDirections.actionGifSearchFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionContentEditFragment actionContentEditFragment() {
    return PulseNavigationGraphDirections.actionContentEditFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionPostDetailsFragment actionPostDetailsFragment() {
    return PulseNavigationGraphDirections.actionPostDetailsFragment();
  }
}
