/*
 * Gives the gallery activity four navigation actions, each a direct call to the matching method of
 * LeaderboardNavigationGraphDirections, so callers get the same directions objects that class
 * returns.
 */
package com.dalmetix.motimate.ui.activities.gallery;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.LeaderboardNavigationGraphDirections;

public class GalleryActivityDirections {
    /**
     * Private constructor: the class holds only static methods and is never instantiated.
     */
    private GalleryActivityDirections() {
    }

    @NonNull
    public static LeaderboardNavigationGraphDirections.ActionTasksOptionPicker actionTasksOptionPicker() {
        return LeaderboardNavigationGraphDirections.actionTasksOptionPicker();
    }

    @NonNull
    public static NavDirections actionTasksOptionIconPicker() {
        return LeaderboardNavigationGraphDirections.actionTasksOptionIconPicker();
    }

    /**
     * optionIdArray may be null and is passed through unchanged to the delegated action.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public static LeaderboardNavigationGraphDirections.ActionTaskNew actionTaskNew(
            @Nullable String[] optionIdArray) {
        return LeaderboardNavigationGraphDirections.actionTaskNew(optionIdArray);
    }

    @NonNull
    public static LeaderboardNavigationGraphDirections.ActionTaskInboxDetails actionTaskInboxDetails(
            ) {
        return LeaderboardNavigationGraphDirections.actionTaskInboxDetails();
    }
}
