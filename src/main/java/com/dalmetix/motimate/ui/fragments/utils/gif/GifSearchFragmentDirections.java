/*
 * Gives the GIF search screen the actions of the pulse navigation graph. Each of the six static
 * methods forwards to the same-named PulseNavigationGraphDirections method and returns its result
 * unchanged. Four return typed action classes and two return plain NavDirections. Only
 * actionWallPostNew takes an argument.
 */
package com.dalmetix.motimate.ui.fragments.utils.gif;

import androidx.navigation.NavDirections;

import com.dalmetix.motimate.PulseNavigationGraphDirections;

public class GifSearchFragmentDirections {
    private GifSearchFragmentDirections() {
    }

    public static NavDirections actionPulseSettingsFragment() {
        return PulseNavigationGraphDirections.actionPulseSettingsFragment();
    }

    public static PulseNavigationGraphDirections.ActionPulseGroupSettingsFragment actionPulseGroupSettingsFragment(
            ) {
        return PulseNavigationGraphDirections.actionPulseGroupSettingsFragment();
    }

    public static PulseNavigationGraphDirections.ActionWallPostNew actionWallPostNew(
            String[] ids) {
        // The ids array reference is handed on as given, so null and empty arrays reach the graph
        // method unchanged.
        return PulseNavigationGraphDirections.actionWallPostNew(ids);
    }

    public static NavDirections actionGifSearchFragment() {
        return PulseNavigationGraphDirections.actionGifSearchFragment();
    }

    public static PulseNavigationGraphDirections.ActionContentEditFragment actionContentEditFragment(
            ) {
        return PulseNavigationGraphDirections.actionContentEditFragment();
    }

    public static PulseNavigationGraphDirections.ActionPostDetailsFragment actionPostDetailsFragment(
            ) {
        return PulseNavigationGraphDirections.actionPostDetailsFragment();
    }
}
