/*
 * Supplies the navigation actions that lead away from the course screen, each as a NavDirections
 * object pairing an action resource id with an argument Bundle. ActionCourseFragment carries the
 * same four arguments as CourseFragmentArgs, and ActionLearningPathFragment carries slug, id, name
 * and shareUrl. Callers get an action from a static factory, chain setters to fill its private
 * map, and pass it to navigation, which reads getActionId and getArguments. getArguments fills any
 * unset key with a default. The remaining factories return actions from
 * TodayNavigationGraphDirections as they are.
 */
package com.dalmetix.motimate.ui.fragments.training.course;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.TodayNavigationGraphDirections;

import java.util.HashMap;

  public class CourseFragmentDirections {
  /**
   * Private, so the class is used only through its static factories.
   */
  private CourseFragmentDirections() {
  }

  /**
   * Each call returns a new action with an empty map, so settings on one action never carry over
   * to another.
   */
  @NonNull
  public static ActionCourseFragment actionCourseFragment() {
    return new ActionCourseFragment();
  }

  @NonNull
  public static ActionLearningPathFragment actionLearningPathFragment() {
    return new ActionLearningPathFragment();
  }

  /**
   * Delegates to TodayNavigationGraphDirections and returns its action unchanged.
   */
  @NonNull
  public static TodayNavigationGraphDirections.ActionCourseInformation actionCourseInformation() {
    return TodayNavigationGraphDirections.actionCourseInformation();
  }

  @NonNull
  public static TodayNavigationGraphDirections.ActionTaggedCoursesFragment actionTaggedCoursesFragment() {
    return TodayNavigationGraphDirections.actionTaggedCoursesFragment();
  }

  @NonNull
  public static TodayNavigationGraphDirections.ActionPackageFragment actionPackageFragment() {
    return TodayNavigationGraphDirections.actionPackageFragment();
  }

  @NonNull
  public static TodayNavigationGraphDirections.ActionSpacemanFragment actionSpacemanFragment() {
    return TodayNavigationGraphDirections.actionSpacemanFragment();
  }

  /**
   * Declared only as NavDirections, so callers can read its id and arguments but have no setters
   * through this return type.
   */
  @NonNull
  public static NavDirections actionQrCodeScannerFragment() {
    return TodayNavigationGraphDirections.actionQrCodeScannerFragment();
  }

  /**
   * Keys and defaults match CourseFragmentArgs.toBundle, so the Bundle this action produces reads
   * back through CourseFragmentArgs.fromBundle into the same values.
   */
  public static class ActionCourseFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionCourseFragment() {
    }

    /**
     * Throws IllegalArgumentException on null and otherwise replaces any earlier slug. Returns
     * this for chaining, for example
     * actionCourseFragment().setSlug("intro").setIsEditorPreview(true).
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCourseFragment setSlug(@NonNull String slug) {
      if (slug == null) {
        throw new IllegalArgumentException("Argument \"slug\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("slug", slug);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCourseFragment setUrnParams(@NonNull String urnParams) {
      if (urnParams == null) {
        throw new IllegalArgumentException("Argument \"urnParams\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("urnParams", urnParams);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCourseFragment setJson(@NonNull String json) {
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("json", json);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCourseFragment setIsEditorPreview(boolean isEditorPreview) {
      this.arguments.put("isEditorPreview", isEditorPreview);
      return this;
    }

    /**
     * Builds a fresh Bundle from the map on every call, putting "/" for an unset string and false
     * for an unset flag. For example, an action with only slug set gives that slug, urnParams "/",
     * json "/" and isEditorPreview false.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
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
     * Resource id of this navigation action. equals and hashCode include it, so two actions with
     * equal arguments but different ids are not equal.
     */
    @Override
    public int getActionId() {
      return R.id.action_course_fragment;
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

    /**
     * Unboxes the stored flag, which is present only after setIsEditorPreview has been called;
     * getArguments supplies false on its own when it is unset.
     */
    @SuppressWarnings("unchecked")
    public boolean getIsEditorPreview() {
      return (boolean) arguments.get("isEditorPreview");
    }

    /**
     * For each key, checks that both maps agree first on presence and then on value, and last that
     * the action ids match.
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
      ActionCourseFragment that = (ActionCourseFragment) object;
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Uses the same 31-based combination as CourseFragmentArgs.hashCode, with one more round that
     * adds the action id.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getSlug() != null ? getSlug().hashCode() : 0);
      result = 31 * result + (getUrnParams() != null ? getUrnParams().hashCode() : 0);
      result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
      result = 31 * result + (getIsEditorPreview() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Puts the action id before the argument values so printed actions can be told apart.
     */
    @Override
    public String toString() {
      return "ActionCourseFragment(actionId=" + getActionId() + "){"
          + "slug=" + getSlug()
          + ", urnParams=" + getUrnParams()
          + ", json=" + getJson()
          + ", isEditorPreview=" + getIsEditorPreview()
          + "}";
    }
  }

  /**
   * Only slug is null-checked: name and shareUrl accept null, and id is a primitive long.
   */
  public static class ActionLearningPathFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionLearningPathFragment() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionLearningPathFragment setSlug(@NonNull String slug) {
      if (slug == null) {
        throw new IllegalArgumentException("Argument \"slug\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("slug", slug);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionLearningPathFragment setId(long id) {
      this.arguments.put("id", id);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionLearningPathFragment setName(@Nullable String name) {
      this.arguments.put("name", name);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionLearningPathFragment setShareUrl(@Nullable String shareUrl) {
      this.arguments.put("shareUrl", shareUrl);
      return this;
    }

    /**
     * Defaults differ by type: "/" for each unset string and 0L for an unset id. A string set to
     * null is written as null.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("slug")) {
        String slug = (String) arguments.get("slug");
        __result.putString("slug", slug);
      } else {
        __result.putString("slug", "/");
      }
      if (arguments.containsKey("id")) {
        long id = (long) arguments.get("id");
        __result.putLong("id", id);
      } else {
        __result.putLong("id", 0L);
      }
      if (arguments.containsKey("name")) {
        String name = (String) arguments.get("name");
        __result.putString("name", name);
      } else {
        __result.putString("name", "/");
      }
      if (arguments.containsKey("shareUrl")) {
        String shareUrl = (String) arguments.get("shareUrl");
        __result.putString("shareUrl", shareUrl);
      } else {
        __result.putString("shareUrl", "/");
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_learning_path_fragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSlug() {
      return (String) arguments.get("slug");
    }

    /**
     * Unboxes the Long stored by setId; the 0L default comes from getArguments, not from this
     * getter.
     */
    @SuppressWarnings("unchecked")
    public long getId() {
      return (long) arguments.get("id");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getName() {
      return (String) arguments.get("name");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getShareUrl() {
      return (String) arguments.get("shareUrl");
    }

    /**
     * Applies the same presence-then-value checks as ActionCourseFragment: id is compared as a
     * primitive, and name and shareUrl with null-aware equality, before the action ids.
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
      ActionLearningPathFragment that = (ActionLearningPathFragment) object;
      if (arguments.containsKey("slug") != that.arguments.containsKey("slug")) {
        return false;
      }
      if (getSlug() != null ? !getSlug().equals(that.getSlug()) : that.getSlug() != null) {
        return false;
      }
      if (arguments.containsKey("id") != that.arguments.containsKey("id")) {
        return false;
      }
      if (getId() != that.getId()) {
        return false;
      }
      if (arguments.containsKey("name") != that.arguments.containsKey("name")) {
        return false;
      }
      if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) {
        return false;
      }
      if (arguments.containsKey("shareUrl") != that.arguments.containsKey("shareUrl")) {
        return false;
      }
      if (getShareUrl() != null ? !getShareUrl().equals(that.getShareUrl()) : that.getShareUrl() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Folds the 64-bit id into 32 bits by XORing its high half into its low half, as Long.hashCode
     * does. For example, id 5 gives 5 and id 4294967296 (1 << 32) gives 1. A null name or shareUrl
     * adds 0.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getSlug() != null ? getSlug().hashCode() : 0);
      result = 31 * result + (int) (getId() ^ (getId() >>> 32));
      result = 31 * result + (getName() != null ? getName().hashCode() : 0);
      result = 31 * result + (getShareUrl() != null ? getShareUrl().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Lists the action id and then the four arguments, printing null for a null name or shareUrl.
     */
    @Override
    public String toString() {
      return "ActionLearningPathFragment(actionId=" + getActionId() + "){"
          + "slug=" + getSlug()
          + ", id=" + getId()
          + ", name=" + getName()
          + ", shareUrl=" + getShareUrl()
          + "}";
    }
  }
}
