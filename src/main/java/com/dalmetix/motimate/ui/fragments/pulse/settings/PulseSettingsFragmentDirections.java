/*
 * Builds the navigation actions that lead away from the pulse settings screen. The group-settings
 * action is defined here as a mutable NavDirections. Its setters fill an argument map, and
 * getArguments turns that map into a Bundle, using a default for each unset key. The other
 * factories forward to PulseNavigationGraphDirections and return its objects unchanged. A caller
 * chains setters on the result and hands it to navigation, which reads the action id and the
 * Bundle.
 */
package com.dalmetix.motimate.ui.fragments.pulse.settings;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.PulseNavigationGraphDirections;
import com.dalmetix.motimate.R;

import java.util.HashMap;

public class PulseSettingsFragmentDirections {
  private PulseSettingsFragmentDirections() {
  }

  @NonNull
  public static ActionPulseGroupSettingsFragment actionPulseGroupSettingsFragment() {
    // Each call returns a new object with no arguments set, so setters used on one result never
    // leak into another.
    return new ActionPulseGroupSettingsFragment();
  }

  @NonNull
  public static NavDirections actionPulseSettingsFragment() {
    // Forwards to the graph-level factory, so this screen and the others that use this action
    // share one definition of it.
    return PulseNavigationGraphDirections.actionPulseSettingsFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionWallPostNew actionWallPostNew(
      @Nullable String[] postType) {
    // postType may be null and is forwarded unchanged.
    return PulseNavigationGraphDirections.actionWallPostNew(postType);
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

  public static class ActionPulseGroupSettingsFragment implements NavDirections {
    /**
     * Holds only the arguments a caller has set explicitly; getArguments and equals both rely on a
     * key being absent to mean it was left unset.
     */
    private final HashMap arguments = new HashMap();

    private ActionPulseGroupSettingsFragment() {
    }

    @NonNull
    public ActionPulseGroupSettingsFragment setGroupJson(@NonNull String groupJson) {
      // The @NonNull annotation is not checked at run time, so a null is rejected here before it
      // can reach the map.
      if (groupJson == null) {
        throw new IllegalArgumentException("Argument \"groupJson\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("groupJson", groupJson);
      return this;
    }

    @NonNull
    public ActionPulseGroupSettingsFragment setIsChild(boolean isChild) {
      this.arguments.put("isChild", isChild);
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
        // An unset groupJson falls back to "/", and an unset isChild falls back to true below, so
        // the Bundle always carries both keys.
        __result.putString("groupJson", "/");
      }
      if (arguments.containsKey("isChild")) {
        boolean isChild = (boolean) arguments.get("isChild");
        __result.putBoolean("isChild", isChild);
      } else {
        __result.putBoolean("isChild", true);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_pulse_group_settings_fragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getGroupJson() {
      return (String) arguments.get("groupJson");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsChild() {
      return (boolean) arguments.get("isChild");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionPulseGroupSettingsFragment that = (ActionPulseGroupSettingsFragment) object;
      // Key presence is compared before values, so an action with isChild set to true is not equal
      // to one left unset, even though both produce the same Bundle.
      if (arguments.containsKey("groupJson") != that.arguments.containsKey("groupJson")) {
        return false;
      }
      if (getGroupJson() != null ? !getGroupJson().equals(that.getGroupJson()) : that.getGroupJson() != null) {
        return false;
      }
      if (arguments.containsKey("isChild") != that.arguments.containsKey("isChild")) {
        return false;
      }
      if (getIsChild() != that.getIsChild()) {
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
      // Fields are combined in order with the multiplier 31: a groupJson hash g, isChild true and
      // action id a give ((31 + g) * 31 + 1) * 31 + a, in int arithmetic that may wrap.
      result = 31 * result + (getGroupJson() != null ? getGroupJson().hashCode() : 0);
      result = 31 * result + (getIsChild() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPulseGroupSettingsFragment(actionId=" + getActionId() + "){"
          + "groupJson=" + getGroupJson()
          + ", isChild=" + getIsChild()
          + "}";
    }
  }
}
