/*
 * Carries the two navigation arguments of the group settings screen, a non-null group JSON string
 * and an isChild flag, in a private map keyed by argument name. Instances come from fromBundle or
 * fromSavedStateHandle, which fill any absent key with the defaults "/" and true, or from the
 * nested Builder, which copies an existing map and overwrites single keys. toBundle and
 * toSavedStateHandle write the same two keys back out with the same defaults, so a round trip
 * through either container keeps both values. equals, hashCode and toString all read the values
 * through the getters.
 */
package com.dalmetix.motimate.ui.fragments.pulse.group;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class GroupSettingsFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name ("groupJson", "isChild"); values are stored boxed as String and
   * Boolean, and the getters cast them back.
   */
  private final HashMap arguments = new HashMap();

  private GroupSettingsFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private GroupSettingsFragmentArgs(@NonNull HashMap argumentsMap) {
    // Copies the entries rather than keeping the caller's map, so later Builder setter calls do
    // not change an instance already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static GroupSettingsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    GroupSettingsFragmentArgs __result = new GroupSettingsFragmentArgs();
    // Sets the class loader before any read, so values unparceled from the bundle resolve against
    // this app's classes.
    bundle.setClassLoader(GroupSettingsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("groupJson")) {
      String groupJson;
      groupJson = bundle.getString("groupJson");
      // A key that is present but holds null is rejected, while a key that is missing falls
      // through to the default in the else branch.
      if (groupJson == null) {
        throw new IllegalArgumentException(
            "Argument \"groupJson\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("groupJson", groupJson);
    } else {
      // A missing groupJson becomes the string "/", so getGroupJson returns a non-null value for
      // every instance made here.
      __result.arguments.put("groupJson", "/");
    }
    if (bundle.containsKey("isChild")) {
      boolean isChild;
      isChild = bundle.getBoolean("isChild");
      __result.arguments.put("isChild", isChild);
    } else {
      // A missing isChild defaults to true, so a caller that passes no flag gets true.
      __result.arguments.put("isChild", true);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static GroupSettingsFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    GroupSettingsFragmentArgs __result = new GroupSettingsFragmentArgs();
    // Applies the same rules as fromBundle: present but null is an error, and absent takes the
    // default.
    if (savedStateHandle.contains("groupJson")) {
      String groupJson;
      groupJson = savedStateHandle.get("groupJson");
      if (groupJson == null) {
        throw new IllegalArgumentException(
            "Argument \"groupJson\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("groupJson", groupJson);
    } else {
      __result.arguments.put("groupJson", "/");
    }
    if (savedStateHandle.contains("isChild")) {
      boolean isChild;
      isChild = savedStateHandle.get("isChild");
      __result.arguments.put("isChild", isChild);
    } else {
      __result.arguments.put("isChild", true);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getGroupJson() {
    return (String) arguments.get("groupJson");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsChild() {
    // The cast unboxes the stored Boolean into a primitive.
    return (boolean) arguments.get("isChild");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The else branches matter only for maps from a Builder that never set a key; maps from
    // fromBundle or fromSavedStateHandle always hold both.
    if (arguments.containsKey("groupJson")) {
      String groupJson = (String) arguments.get("groupJson");
      __result.putString("groupJson", groupJson);
    } else {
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

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("groupJson")) {
      String groupJson = (String) arguments.get("groupJson");
      __result.set("groupJson", groupJson);
    } else {
      __result.set("groupJson", "/");
    }
    if (arguments.containsKey("isChild")) {
      boolean isChild = (boolean) arguments.get("isChild");
      __result.set("isChild", isChild);
    } else {
      __result.set("isChild", true);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    GroupSettingsFragmentArgs that = (GroupSettingsFragmentArgs) object;
    // Key presence is compared before the value, so an instance that lacks a key is not equal to
    // one that holds it.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Worked example: with groupJson "/" and isChild true, "/".hashCode() is 47, so result is 31 +
    // 47 = 78, then 31 * 78 + 1 = 2419.
    result = 31 * result + (getGroupJson() != null ? getGroupJson().hashCode() : 0);
    result = 31 * result + (getIsChild() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "GroupSettingsFragmentArgs{"
        + "groupJson=" + getGroupJson()
        + ", isChild=" + getIsChild()
        + "}";
  }

  /**
   * Mutable counterpart of the outer class; build() copies its map, so the same Builder can keep
   * changing and build again without affecting earlier results.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull GroupSettingsFragmentArgs original) {
      // Starts from every entry of the given instance, so only the keys set afterwards differ in
      // the built copy.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder() {
    }

    @NonNull
    public GroupSettingsFragmentArgs build() {
      GroupSettingsFragmentArgs result = new GroupSettingsFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setGroupJson(@NonNull String groupJson) {
      // Checked at run time because @NonNull alone does not stop a null from reaching this method.
      if (groupJson == null) {
        throw new IllegalArgumentException("Argument \"groupJson\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("groupJson", groupJson);
      return this;
    }

    @NonNull
    public Builder setIsChild(boolean isChild) {
      this.arguments.put("isChild", isChild);
      return this;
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
  }
}
