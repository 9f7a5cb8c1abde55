/*
 * Holds the three arguments the group wall screen receives and converts them between a Bundle, a
 * SavedStateHandle and a plain map. fromBundle and fromSavedStateHandle read each key and use a
 * default when it is absent: groupJson "/", mode 0 and isShowingWallGroups true. Instances made by
 * those two factories therefore always hold all three keys. toBundle and toSavedStateHandle write
 * the keys back with the same defaults. The Builder assembles or copies an instance, and keys stay
 * absent there until they are set.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class GroupWallFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name; nothing in this class writes to it after construction, so a built
   * instance keeps its values.
   */
  private final HashMap arguments = new HashMap();

  private GroupWallFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private GroupWallFragmentArgs(HashMap argumentsMap) {
    // Copies the entries instead of keeping the builder's map, so later builder setter calls do
    // not change an instance that is already built.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static GroupWallFragmentArgs fromBundle(@NonNull Bundle bundle) {
    GroupWallFragmentArgs __result = new GroupWallFragmentArgs();
    // Sets the class loader before any read, because a Bundle may need it to unparcel its values.
    bundle.setClassLoader(GroupWallFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("groupJson")) {
      String groupJson = bundle.getString("groupJson");
      __result.arguments.put("groupJson", groupJson);
    } else {
      __result.arguments.put("groupJson", "/");
    }
    if (bundle.containsKey("mode")) {
      int mode = bundle.getInt("mode");
      __result.arguments.put("mode", mode);
    } else {
      __result.arguments.put("mode", 0);
    }
    if (bundle.containsKey("isShowingWallGroups")) {
      boolean isShowingWallGroups = bundle.getBoolean("isShowingWallGroups");
      __result.arguments.put("isShowingWallGroups", isShowingWallGroups);
    } else {
      __result.arguments.put("isShowingWallGroups", true);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static GroupWallFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    GroupWallFragmentArgs __result = new GroupWallFragmentArgs();
    if (savedStateHandle.contains("groupJson")) {
      String groupJson = savedStateHandle.get("groupJson");
      __result.arguments.put("groupJson", groupJson);
    } else {
      __result.arguments.put("groupJson", "/");
    }
    if (savedStateHandle.contains("mode")) {
      // SavedStateHandle.get is generic, so the value is unboxed to int here, after the contains
      // check.
      int mode = savedStateHandle.get("mode");
      __result.arguments.put("mode", mode);
    } else {
      __result.arguments.put("mode", 0);
    }
    if (savedStateHandle.contains("isShowingWallGroups")) {
      boolean isShowingWallGroups = savedStateHandle.get("isShowingWallGroups");
      __result.arguments.put("isShowingWallGroups", isShowingWallGroups);
    } else {
      __result.arguments.put("isShowingWallGroups", true);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getGroupJson() {
    return (String) arguments.get("groupJson");
  }

  @SuppressWarnings("unchecked")
  public int getMode() {
    // Unboxes the stored value, so an instance made by the Builder needs setMode called before
    // this is read.
    return (int) arguments.get("mode");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsShowingWallGroups() {
    return (boolean) arguments.get("isShowingWallGroups");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("groupJson")) {
      String groupJson = (String) arguments.get("groupJson");
      __result.putString("groupJson", groupJson);
    } else {
      __result.putString("groupJson", "/");
    }
    if (arguments.containsKey("mode")) {
      int mode = (int) arguments.get("mode");
      __result.putInt("mode", mode);
    } else {
      // This fallback only matters for instances made by the Builder, because both from* factories
      // store every key.
      __result.putInt("mode", 0);
    }
    if (arguments.containsKey("isShowingWallGroups")) {
      boolean isShowingWallGroups = (boolean) arguments.get("isShowingWallGroups");
      __result.putBoolean("isShowingWallGroups", isShowingWallGroups);
    } else {
      __result.putBoolean("isShowingWallGroups", true);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Writes the same keys and defaults as toBundle, so each form passes back through its matching
    // from* factory unchanged.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("groupJson")) {
      String groupJson = (String) arguments.get("groupJson");
      __result.set("groupJson", groupJson);
    } else {
      __result.set("groupJson", "/");
    }
    if (arguments.containsKey("mode")) {
      int mode = (int) arguments.get("mode");
      __result.set("mode", mode);
    } else {
      __result.set("mode", 0);
    }
    if (arguments.containsKey("isShowingWallGroups")) {
      boolean isShowingWallGroups = (boolean) arguments.get("isShowingWallGroups");
      __result.set("isShowingWallGroups", isShowingWallGroups);
    } else {
      __result.set("isShowingWallGroups", true);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    GroupWallFragmentArgs that = (GroupWallFragmentArgs) object;
    // Compares key presence before value; two instances made by the from* factories always agree
    // on presence, so only the values decide.
    if (arguments.containsKey("groupJson") != that.arguments.containsKey("groupJson")) {
      return false;
    }
    if (getGroupJson() != null ? !getGroupJson().equals(that.getGroupJson()) : that.getGroupJson() != null) {
      return false;
    }
    if (arguments.containsKey("mode") != that.arguments.containsKey("mode")) {
      return false;
    }
    if (getMode() != that.getMode()) {
      return false;
    }
    if (arguments.containsKey("isShowingWallGroups") != that.arguments.containsKey("isShowingWallGroups")) {
      return false;
    }
    if (getIsShowingWallGroups() != that.getIsShowingWallGroups()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Worked example: groupJson "/" with hash h, mode 2 and isShowingWallGroups true give ((31 +
    // h) * 31 + 2) * 31 + 1.
    result = 31 * result + (getGroupJson() != null ? getGroupJson().hashCode() : 0);
    result = 31 * result + getMode();
    result = 31 * result + (getIsShowingWallGroups() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "GroupWallFragmentArgs{"
        + "groupJson=" + getGroupJson()
        + ", mode=" + getMode()
        + ", isShowingWallGroups=" + getIsShowingWallGroups()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull GroupWallFragmentArgs original) {
      // Copies the original's entries, so the builder can change them without touching the
      // original instance.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public GroupWallFragmentArgs build() {
      // The private constructor copies this map, so one builder can produce several independent
      // instances.
      GroupWallFragmentArgs result = new GroupWallFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public GroupWallFragmentArgs.Builder setGroupJson(@NonNull String groupJson) {
      arguments.put("groupJson", groupJson);
      return this;
    }

    @NonNull
    public GroupWallFragmentArgs.Builder setMode(int mode) {
      arguments.put("mode", mode);
      return this;
    }

    @NonNull
    public GroupWallFragmentArgs.Builder setIsShowingWallGroups(boolean isShowingWallGroups) {
      arguments.put("isShowingWallGroups", isShowingWallGroups);
      return this;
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
  }
}
