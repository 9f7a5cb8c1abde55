/*
 * Holds the four navigation arguments for the course screen (slug, urnParams, json,
 * isEditorPreview) in one untyped map and converts them between that map, an Android Bundle and a
 * SavedStateHandle. fromBundle and fromSavedStateHandle read each key and reject an explicit null
 * for the three strings. They fill any absent key with a default, "/" for strings and false for
 * the flag, so instances made by them always hold all four keys. toBundle and toSavedStateHandle
 * write the same keys back with the same defaults, so a round trip keeps the values. Builder
 * starts from a copied or empty map, lets callers set keys one by one, and build copies that map
 * into a new instance.
 */
package com.dalmetix.motimate.ui.fragments.training.course;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CourseFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name, with values that are String or boxed Boolean, and read by every
   * getter, converter, equals and hashCode. No method of this class changes it after the instance
   * is returned, since only the constructor and the static readers put entries.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Private, so instances come only from the static readers or Builder; it leaves the map empty
   * for fromBundle and fromSavedStateHandle to fill.
   */
  @SuppressWarnings("unchecked")
  private CourseFragmentArgs() {
  }

  /**
   * Copies the entries of the given map, so later changes to a Builder's map do not reach this
   * instance.
   */
  @SuppressWarnings("unchecked")
  private CourseFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  /**
   * Reads each argument from the Bundle in turn. A key that is present with a null string throws
   * IllegalArgumentException, while an absent key gets its default. For example, a Bundle holding
   * only slug "intro" yields slug "intro", urnParams "/", json "/" and isEditorPreview false.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public static CourseFragmentArgs fromBundle(@NonNull Bundle bundle) {
    CourseFragmentArgs __result = new CourseFragmentArgs();
    // Sets the class loader the Bundle uses for unmarshalling before any value is read from it.
    bundle.setClassLoader(CourseFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("slug")) {
      String slug;
      slug = bundle.getString("slug");
      if (slug == null) {
        throw new IllegalArgumentException("Argument \"slug\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("slug", slug);
    } else {
      __result.arguments.put("slug", "/");
    }
    if (bundle.containsKey("urnParams")) {
      String urnParams;
      urnParams = bundle.getString("urnParams");
      if (urnParams == null) {
        throw new IllegalArgumentException("Argument \"urnParams\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("urnParams", urnParams);
    } else {
      __result.arguments.put("urnParams", "/");
    }
    if (bundle.containsKey("json")) {
      String json;
      json = bundle.getString("json");
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("json", json);
    } else {
      __result.arguments.put("json", "/");
    }
    if (bundle.containsKey("isEditorPreview")) {
      boolean isEditorPreview;
      // A present key is taken as read; there is no null check because the value is a primitive
      // boolean.
      isEditorPreview = bundle.getBoolean("isEditorPreview");
      __result.arguments.put("isEditorPreview", isEditorPreview);
    } else {
      __result.arguments.put("isEditorPreview", false);
    }
    return __result;
  }

  /**
   * Applies the same checks and defaults as fromBundle, reading through SavedStateHandle.contains
   * and get instead, so a saved-state handle yields the same arguments a Bundle would.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  public static CourseFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    CourseFragmentArgs __result = new CourseFragmentArgs();
    if (savedStateHandle.contains("slug")) {
      String slug;
      slug = savedStateHandle.get("slug");
      if (slug == null) {
        throw new IllegalArgumentException("Argument \"slug\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("slug", slug);
    } else {
      __result.arguments.put("slug", "/");
    }
    if (savedStateHandle.contains("urnParams")) {
      String urnParams;
      urnParams = savedStateHandle.get("urnParams");
      if (urnParams == null) {
        throw new IllegalArgumentException("Argument \"urnParams\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("urnParams", urnParams);
    } else {
      __result.arguments.put("urnParams", "/");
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
    if (savedStateHandle.contains("isEditorPreview")) {
      boolean isEditorPreview;
      // get returns a boxed value, which is unboxed by this assignment.
      isEditorPreview = savedStateHandle.get("isEditorPreview");
      __result.arguments.put("isEditorPreview", isEditorPreview);
    } else {
      __result.arguments.put("isEditorPreview", false);
    }
    return __result;
  }

  /**
   * For instances from fromBundle or fromSavedStateHandle this is never null, being either the
   * passed value or "/".
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public String getSlug() {
    return (String) arguments.get("slug");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getUrnParams() {
    return (String) arguments.get("urnParams");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getJson() {
    return (String) arguments.get("json");
  }

  /**
   * Unboxes the stored Boolean; instances from the static readers always hold this key.
   */
  @SuppressWarnings("unchecked")
  public boolean getIsEditorPreview() {
    return (boolean) arguments.get("isEditorPreview");
  }

  /**
   * Writes all four keys, substituting the same defaults as the readers for any key the map lacks,
   * so fromBundle(args.toBundle()) equals args for instances created by fromBundle.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("slug")) {
      String slug = (String) arguments.get("slug");
      __result.putString("slug", slug);
    } else {
      __result.putString("slug", "/");
    }
    if (arguments.containsKey("urnParams")) {
      String urnParams = (String) arguments.get("urnParams");
      __result.putString("urnParams", urnParams);
    } else {
      __result.putString("urnParams", "/");
    }
    if (arguments.containsKey("json")) {
      String json = (String) arguments.get("json");
      __result.putString("json", json);
    } else {
      __result.putString("json", "/");
    }
    if (arguments.containsKey("isEditorPreview")) {
      boolean isEditorPreview = (boolean) arguments.get("isEditorPreview");
      __result.putBoolean("isEditorPreview", isEditorPreview);
    } else {
      __result.putBoolean("isEditorPreview", false);
    }
    return __result;
  }

  /**
   * Writes into a fresh SavedStateHandle with the same keys and defaults as toBundle.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("slug")) {
      String slug = (String) arguments.get("slug");
      __result.set("slug", slug);
    } else {
      __result.set("slug", "/");
    }
    if (arguments.containsKey("urnParams")) {
      String urnParams = (String) arguments.get("urnParams");
      __result.set("urnParams", urnParams);
    } else {
      __result.set("urnParams", "/");
    }
    if (arguments.containsKey("json")) {
      String json = (String) arguments.get("json");
      __result.set("json", json);
    } else {
      __result.set("json", "/");
    }
    if (arguments.containsKey("isEditorPreview")) {
      boolean isEditorPreview = (boolean) arguments.get("isEditorPreview");
      __result.set("isEditorPreview", isEditorPreview);
    } else {
      __result.set("isEditorPreview", false);
    }
    return __result;
  }

  /**
   * For each argument, compares key presence before value, so two instances differ when one lacks
   * a key the other holds. The getClass check means an instance of another class never compares
   * equal.
   */
  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    CourseFragmentArgs that = (CourseFragmentArgs) object;
    if (arguments.containsKey("slug") != that.arguments.containsKey("slug")) {
      return false;
    }
    if (getSlug() != null ? !getSlug().equals(that.getSlug()) : that.getSlug() != null) {
      return false;
    }
    if (arguments.containsKey("urnParams") != that.arguments.containsKey("urnParams")) {
      return false;
    }
    if (getUrnParams() != null ? !getUrnParams().equals(that.getUrnParams()) : that.getUrnParams() != null) {
      return false;
    }
    if (arguments.containsKey("json") != that.arguments.containsKey("json")) {
      return false;
    }
    if (getJson() != null ? !getJson().equals(that.getJson()) : that.getJson() != null) {
      return false;
    }
    if (arguments.containsKey("isEditorPreview") != that.arguments.containsKey("isEditorPreview")) {
      return false;
    }
    if (getIsEditorPreview() != that.getIsEditorPreview()) {
      return false;
    }
    return true;
  }

  /**
   * Combines the four values with the multiply-by-31 scheme, starting at 1, with a null string
   * adding 0 and the flag adding 1 or 0. For example, if every string hash is 0 and the flag is
   * true, the steps give 31, 961, 29791 and finally 29791*31+1 = 923522.
   */
  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getSlug() != null ? getSlug().hashCode() : 0);
    result = 31 * result + (getUrnParams() != null ? getUrnParams().hashCode() : 0);
    result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
    result = 31 * result + (getIsEditorPreview() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CourseFragmentArgs{"
        + "slug=" + getSlug()
        + ", urnParams=" + getUrnParams()
        + ", json=" + getJson()
        + ", isEditorPreview=" + getIsEditorPreview()
        + "}";
  }

  /**
   * Mutable helper for assembling arguments. The copy constructor starts from an existing
   * instance's map; the no-arg constructor starts from an empty map with no defaults applied.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(CourseFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder() {
    }

    @NonNull
    public CourseFragmentArgs build() {
      CourseFragmentArgs result = new CourseFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setSlug(@NonNull String slug) {
      if (slug == null) {
        throw new IllegalArgumentException("Argument \"slug\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("slug", slug);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setUrnParams(@NonNull String urnParams) {
      if (urnParams == null) {
        throw new IllegalArgumentException("Argument \"urnParams\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("urnParams", urnParams);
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
    public Builder setIsEditorPreview(boolean isEditorPreview) {
      this.arguments.put("isEditorPreview", isEditorPreview);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSlug() {
      return (String) arguments.get("slug");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUrnParams() {
      return (String) arguments.get("urnParams");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getJson() {
      return (String) arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsEditorPreview() {
      return (boolean) arguments.get("isEditorPreview");
    }
  }
}
