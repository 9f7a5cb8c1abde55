/*
 * Builds the navigation actions that leave the wall search screen. Two actions are defined here as
 * classes, one to the search results and one to a group wall, each holding only the arguments a
 * caller set and filling defaults when getArguments builds the Bundle. The remaining static
 * methods forward to PulseNavigationGraphDirections and return its objects unchanged. Each local
 * action returns a fixed R.id from getActionId, and equals and hashCode cover both the arguments
 * and that id.
 */
package com.dalmetix.motimate.ui.fragments.pulse.search;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.PulseNavigationGraphDirections;
import com.dalmetix.motimate.R;

import java.util.HashMap;

public class WallSearchFragmentDirections {
  private WallSearchFragmentDirections() {
  }

  /**
   * Returns a new action with no arguments set; callers chain setQuery before navigating, or the
   * destination receives the default "/".
   */
  @NonNull
  public static ActionWallSearchResultsFragment actionWallSearchResultsFragment() {
    return new ActionWallSearchResultsFragment();
  }

  @NonNull
  public static ActionGroupWallFragment actionGroupWallFragment() {
    return new ActionGroupWallFragment();
  }

  /**
   * This method and the ones after it up to actionPostDetailsFragment only delegate, so their
   * action ids and defaults come from PulseNavigationGraphDirections.
   */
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

  /**
   * Navigation action that carries one string argument, "query", to the search results
   * destination.
   */
  public static class ActionWallSearchResultsFragment implements NavDirections {
    /**
     * Holds only the keys set through setters, so getArguments can tell an unset argument from one
     * set explicitly.
     */
    private final HashMap arguments = new HashMap();

    private ActionWallSearchResultsFragment() {
    }

    @NonNull
    public ActionWallSearchResultsFragment setQuery(@NonNull String query) {
      // Returns this so calls can be chained on the object passed to navigation.
      this.arguments.put("query", query);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // An unset query becomes "/" in the outgoing Bundle, matching the default that
      // WallSearchResultsFragmentArgs applies when the key is absent.
      if (arguments.containsKey("query")) {
        String query = (String) arguments.get("query");
        __result.putString("query", query);
      } else {
        __result.putString("query", "/");
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Fixed id that the navigation library looks up in the current graph to find the target
      // destination.
      return R.id.action_wall_search_results_fragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getQuery() {
      return (String) arguments.get("query");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionWallSearchResultsFragment that = (ActionWallSearchResultsFragment) object;
      // Presence is compared first, so an action without a query does not equal one with a query
      // set.
      if (arguments.containsKey("query") != that.arguments.containsKey("query")) {
        return false;
      }
      if (getQuery() != null ? !getQuery().equals(that.getQuery()) : that.getQuery() != null) {
        return false;
      }
      // The action id is part of equality, so two actions of different classes can never compare
      // equal here, since the class check above already rejects them.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getQuery() != null ? getQuery().hashCode() : 0);
      // Worked example: with query "/" the first step gives 31 + 47 = 78, then the result is 31 *
      // 78 plus the action id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionWallSearchResultsFragment(actionId=" + getActionId() + "){"
          + "query=" + getQuery()
          + "}";
    }
  }

  /**
   * Navigation action to a group wall carrying three arguments: a group JSON string, an int mode
   * and a boolean flag for showing wall groups.
   */
  public static class ActionGroupWallFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionGroupWallFragment() {
    }

    @NonNull
    public ActionGroupWallFragment setGroupJson(@NonNull String groupJson) {
      this.arguments.put("groupJson", groupJson);
      return this;
    }

    @NonNull
    public ActionGroupWallFragment setMode(int mode) {
      // Stored boxed as Integer; getMode and getArguments cast it back to int.
      this.arguments.put("mode", mode);
      return this;
    }

    @NonNull
    public ActionGroupWallFragment setIsShowingWallGroups(boolean isShowingWallGroups) {
      this.arguments.put("isShowingWallGroups", isShowingWallGroups);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("groupJson")) {
        String groupJson = (String) arguments.get("groupJson");
        __result.putString("groupJson", groupJson);
      } else {
        // Default for an unset groupJson is "/", the same default the group settings arguments
        // use.
        __result.putString("groupJson", "/");
      }
      if (arguments.containsKey("mode")) {
        int mode = (int) arguments.get("mode");
        __result.putInt("mode", mode);
      } else {
        // An unset mode is sent as 0.
        __result.putInt("mode", 0);
      }
      if (arguments.containsKey("isShowingWallGroups")) {
        boolean isShowingWallGroups = (boolean) arguments.get("isShowingWallGroups");
        __result.putBoolean("isShowingWallGroups", isShowingWallGroups);
      } else {
        // An unset isShowingWallGroups is sent as true.
        __result.putBoolean("isShowingWallGroups", true);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Fixed id of the action that leads to the group wall destination.
      return R.id.action_group_wall_fragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getGroupJson() {
      return (String) arguments.get("groupJson");
    }

    @SuppressWarnings("unchecked")
    public int getMode() {
      return (int) arguments.get("mode");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsShowingWallGroups() {
      return (boolean) arguments.get("isShowingWallGroups");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGroupWallFragment that = (ActionGroupWallFragment) object;
      if (arguments.containsKey("groupJson") != that.arguments.containsKey("groupJson")) {
        return false;
      }
      if (getGroupJson() != null ? !getGroupJson().equals(that.getGroupJson()) : that.getGroupJson() != null) {
        return false;
      }
      if (arguments.containsKey("mode") != that.arguments.containsKey("mode")) {
        return false;
      }
      // mode is compared as a primitive int after presence has been matched above.
      if (getMode() != that.getMode()) {
        return false;
      }
      if (arguments.containsKey("isShowingWallGroups") != that.arguments.containsKey("isShowingWallGroups")) {
        return false;
      }
      if (getIsShowingWallGroups() != that.getIsShowingWallGroups()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getGroupJson() != null ? getGroupJson().hashCode() : 0);
      // The mode is added to the hash as is, so for example mode 2 contributes 2 at this step.
      result = 31 * result + getMode();
      result = 31 * result + (getIsShowingWallGroups() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGroupWallFragment(actionId=" + getActionId() + "){"
          + "groupJson=" + getGroupJson()
          + ", mode=" + getMode()
          + ", isShowingWallGroups=" + getIsShowingWallGroups()
          + "}";
    }
  }
}
