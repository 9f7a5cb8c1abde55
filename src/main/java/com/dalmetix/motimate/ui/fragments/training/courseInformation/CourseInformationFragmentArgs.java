/*
 * Carries three navigation arguments for a course information screen: an editor-preview flag, a
 * JSON string and a locked flag. fromBundle and fromSavedStateHandle read them into one untyped
 * map, filling false, "/" and false for missing keys. The typed getters, toBundle and
 * toSavedStateHandle then read back from that map. The Builder fills or copies the same map
 * without adding defaults, so an instance built from an empty Builder can lack keys; toBundle and
 * toSavedStateHandle fill the defaults in again on the way out.
 */
package com.dalmetix.motimate.ui.fragments.training.courseInformation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CourseInformationFragmentArgs implements NavArgs {
  /**
   * Keys are the argument names and values are boxed Boolean or String; the map is a raw HashMap,
   * hence the unchecked suppressions on every access.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used by the two factory methods, which then put every key, so their instances always hold all
   * three.
   */
  private CourseInformationFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private CourseInformationFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  /**
   * Missing keys get defaults rather than errors, so an empty bundle yields isEditorPreview=false,
   * json="/", isLocked=false; a json key that is present but null throws IllegalArgumentException.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  public static CourseInformationFragmentArgs fromBundle(@NonNull Bundle bundle) {
    CourseInformationFragmentArgs __result = new CourseInformationFragmentArgs();
    // Set before any read so the bundle unparcels its contents with this class's loader.
    bundle.setClassLoader(CourseInformationFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("isEditorPreview")) {
      boolean isEditorPreview;
      isEditorPreview = bundle.getBoolean("isEditorPreview");
      __result.arguments.put("isEditorPreview", isEditorPreview);
    } else {
      __result.arguments.put("isEditorPreview", false);
    }
    if (bundle.containsKey("json")) {
      String json;
      json = bundle.getString("json");
      // getString returns null both for an explicit null and for a value of another type under
      // that key, and both are rejected here.
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("json", json);
    } else {
      __result.arguments.put("json", "/");
    }
    if (bundle.containsKey("isLocked")) {
      boolean isLocked;
      isLocked = bundle.getBoolean("isLocked");
      __result.arguments.put("isLocked", isLocked);
    } else {
      __result.arguments.put("isLocked", false);
    }
    return __result;
  }

  /**
   * Same defaults and null check as fromBundle, read from a SavedStateHandle instead; no class
   * loader step is needed there.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  public static CourseInformationFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    CourseInformationFragmentArgs __result = new CourseInformationFragmentArgs();
    if (savedStateHandle.contains("isEditorPreview")) {
      boolean isEditorPreview;
      // The value is unboxed on assignment, so a key present with a null value throws
      // NullPointerException here instead of taking the default.
      isEditorPreview = savedStateHandle.get("isEditorPreview");
      __result.arguments.put("isEditorPreview", isEditorPreview);
    } else {
      __result.arguments.put("isEditorPreview", false);
    }
    if (savedStateHandle.contains("json")) {
      String json;
      json = savedStateHandle.get("json");
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("json", json);
    } else {
      __result.arguments.put("json", "/");
    }
    if (savedStateHandle.contains("isLocked")) {
      boolean isLocked;
      isLocked = savedStateHandle.get("isLocked");
      __result.arguments.put("isLocked", isLocked);
    } else {
      __result.arguments.put("isLocked", false);
    }
    return __result;
  }

  /**
   * Unboxes the stored Boolean; instances from the factories always hold the key, but one built
   * from a Builder that never set it throws NullPointerException.
   */
  @SuppressWarnings("unchecked")
  public boolean getIsEditorPreview() {
    return (boolean) arguments.get("isEditorPreview");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getJson() {
    return (String) arguments.get("json");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsLocked() {
    return (boolean) arguments.get("isLocked");
  }

  /**
   * Writes every key, falling back to the same defaults as fromBundle, so toBundle followed by
   * fromBundle reproduces these values.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("isEditorPreview")) {
      boolean isEditorPreview = (boolean) arguments.get("isEditorPreview");
      __result.putBoolean("isEditorPreview", isEditorPreview);
    } else {
      __result.putBoolean("isEditorPreview", false);
    }
    if (arguments.containsKey("json")) {
      String json = (String) arguments.get("json");
      __result.putString("json", json);
    } else {
      __result.putString("json", "/");
    }
    if (arguments.containsKey("isLocked")) {
      boolean isLocked = (boolean) arguments.get("isLocked");
      __result.putBoolean("isLocked", isLocked);
    } else {
      __result.putBoolean("isLocked", false);
    }
    return __result;
  }

  /**
   * Mirror of toBundle for a SavedStateHandle, with the same keys and defaults.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("isEditorPreview")) {
      boolean isEditorPreview = (boolean) arguments.get("isEditorPreview");
      __result.set("isEditorPreview", isEditorPreview);
    } else {
      __result.set("isEditorPreview", false);
    }
    if (arguments.containsKey("json")) {
      String json = (String) arguments.get("json");
      __result.set("json", json);
    } else {
      __result.set("json", "/");
    }
    if (arguments.containsKey("isLocked")) {
      boolean isLocked = (boolean) arguments.get("isLocked");
      __result.set("isLocked", isLocked);
    } else {
      __result.set("isLocked", false);
    }
    return __result;
  }

  /**
   * For each argument, key presence is compared before the value, so the two instances must agree
   * on which keys are set.
   */
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    CourseInformationFragmentArgs that = (CourseInformationFragmentArgs) object;
    if (arguments.containsKey("isEditorPreview") != that.arguments.containsKey("isEditorPreview")) {
      return false;
    }
    if (getIsEditorPreview() != that.getIsEditorPreview()) {
      return false;
    }
    if (arguments.containsKey("json") != that.arguments.containsKey("json")) {
      return false;
    }
    // Null-safe string comparison: equal when both are null or when equals holds.
    if (getJson() != null ? !getJson().equals(that.getJson()) : that.getJson() != null) {
      return false;
    }
    if (arguments.containsKey("isLocked") != that.arguments.containsKey("isLocked")) {
      return false;
    }
    if (getIsLocked() != that.getIsLocked()) {
      return false;
    }
    return true;
  }

  /**
   * Combines the three values with the usual 31 multiplier; for true, "/" and false this gives
   * 31*1+1=32, then 31*32+47=1039 ("/" hashes to 47), then 31*1039+0=32209.
   */
  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getIsEditorPreview() ? 1 : 0);
    result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
    result = 31 * result + (getIsLocked() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CourseInformationFragmentArgs{"
        + "isEditorPreview=" + getIsEditorPreview()
        + ", json=" + getJson()
        + ", isLocked=" + getIsLocked()
        + "}";
  }

  /**
   * Mutable builder over its own map whose setters chain; build copies the map, so one Builder can
   * produce several independent instances.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    /**
     * Starts from a copy of an existing instance's values, which the setters may then override.
     */
    @SuppressWarnings("unchecked")
    public Builder(@NonNull CourseInformationFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Fills no defaults and validates nothing; keys never set stay absent in the result.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public CourseInformationFragmentArgs build() {
      CourseInformationFragmentArgs result = new CourseInformationFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setIsEditorPreview(boolean isEditorPreview) {
      this.arguments.put("isEditorPreview", isEditorPreview);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setJson(@NonNull String json) {
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("json", json);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setIsLocked(boolean isLocked) {
      this.arguments.put("isLocked", isLocked);
      return this;
    }

    /**
     * Reads the value set so far; unboxing throws NullPointerException if setIsEditorPreview was
     * never called and the Builder was not copied from an instance.
     */
    @SuppressWarnings("unchecked")
    public boolean getIsEditorPreview() {
      return (boolean) arguments.get("isEditorPreview");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getJson() {
      return (String) arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsLocked() {
      return (boolean) arguments.get("isLocked");
    }
  }
}
