/*
 * Supplies NavDirections objects, each exposing an action id and an argument Bundle. Two action
 * types are defined here. Each collects its arguments in a map through chained setters, reports
 * its action id from R.id, and turns the map into a Bundle in getArguments, filling "/" for
 * missing strings, false for the flag and 0 for the id. The remaining four factories only forward
 * to TodayNavigationGraphDirections and return its objects unchanged. A caller takes an action
 * from a static factory, sets its arguments, then uses it as NavDirections.
 */
package com.dalmetix.motimate.ui.fragments.training.courseInformation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.TodayNavigationGraphDirections;

import java.util.HashMap;

public class CourseInformationFragmentDirections {
  /**
   * Private constructor; the class is only reached through its static factories.
   */
  private CourseInformationFragmentDirections() {
  }

  /**
   * Each call returns a new action with no arguments set; its getArguments still fills defaults
   * for all four keys.
   */
  @NonNull
  public static ActionCourseFragment actionCourseFragment() {
    return new ActionCourseFragment();
  }

  @NonNull
  public static ActionTaggedCoursesFragment actionTaggedCoursesFragment() {
    return new ActionTaggedCoursesFragment();
  }

  /**
   * Delegates to the shared graph-level action, so its arguments and id come from
   * TodayNavigationGraphDirections.
   */
  @NonNull
  public static TodayNavigationGraphDirections.ActionCourseInformation actionCourseInformation() {
    return TodayNavigationGraphDirections.actionCourseInformation();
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
   * Returned as plain NavDirections, so callers get only the action id and the Bundle, with no
   * typed setters.
   */
  @NonNull
  public static NavDirections actionQrCodeScannerFragment() {
    return TodayNavigationGraphDirections.actionQrCodeScannerFragment();
  }

  /**
   * Arguments live in a map keyed by the same names that getArguments writes as Bundle keys.
   */
  public static class ActionCourseFragment implements NavDirections {
    @SuppressWarnings("unused")
    private final HashMap arguments = new HashMap();

    private ActionCourseFragment() {
    }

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
     * Builds a fresh Bundle on each call with all four keys present, using "/" for unset strings
     * and false for an unset flag; with only setSlug("x") called it yields slug="x",
     * urnParams="/", json="/", isEditorPreview=false.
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
     * Resource id of this action; equals and hashCode include it along with the arguments.
     */
    @Override
    public int getActionId() {
      return R.id.action_course_fragment;
    }

    /**
     * Returns null if setSlug was never called, while getArguments sends "/" for the same case.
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
     * Unboxes the stored flag, so it throws NullPointerException when setIsEditorPreview was not
     * called.
     */
    @SuppressWarnings("unchecked")
    public boolean getIsEditorPreview() {
      return (boolean) arguments.get("isEditorPreview");
    }

    /**
     * Equal only for the same class with the same keys set, the same values and the same action
     * id.
     */
    @Override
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
     * Folds the three strings, the flag as 1 or 0 and the action id with the usual 31 multiplier;
     * a null string contributes 0.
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
   * Action carrying a numeric id and a title, stored in the same kind of name-keyed map.
   */
  public static class ActionTaggedCoursesFragment implements NavDirections {
    @SuppressWarnings("unused")
    private final HashMap arguments = new HashMap();

    private ActionTaggedCoursesFragment() {
    }

    /**
     * The primitive long is boxed to Long in the map; any value, including 0, is accepted without
     * a range check.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionTaggedCoursesFragment setId(long id) {
      this.arguments.put("id", id);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionTaggedCoursesFragment setTitle(@NonNull String title) {
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      return this;
    }

    /**
     * An unset id becomes 0 and an unset title becomes "/"; with only setId(7) called the Bundle
     * holds id=7 and title="/".
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("id")) {
        long id = (long) arguments.get("id");
        __result.putLong("id", id);
      } else {
        __result.putLong("id", (long)0L);
      }
      if (arguments.containsKey("title")) {
        String title = (String) arguments.get("title");
        __result.putString("title", title);
      } else {
        __result.putString("title", "/");
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_tagged_courses_fragment;
    }

    /**
     * Unboxes the stored Long, so it throws NullPointerException when setId was not called.
     */
    @SuppressWarnings("unchecked")
    public long getId() {
      return (long) arguments.get("id");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTitle() {
      return (String) arguments.get("title");
    }

    /**
     * Same rule as the other action: same class, matching key presence, equal values and equal
     * action id.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionTaggedCoursesFragment that = (ActionTaggedCoursesFragment) object;
      if (arguments.containsKey("id") != that.arguments.containsKey("id")) {
        return false;
      }
      if (getId() != that.getId()) {
        return false;
      }
      if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
        return false;
      }
      if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * The long is folded to an int by xor-ing its high and low 32 bits, as Long.hashCode does: id
     * 5 gives 5, and id 4294967296 (1L<<32) gives 1.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (int) (getId() ^ (getId() >>> 32));
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Lists the action id and both arguments; it calls getId, so id must have been set.
     */
    @Override
    public String toString() {
      return "ActionTaggedCoursesFragment(actionId=" + getActionId() + "){"
          + "id=" + getId()
          + ", title=" + getTitle()
          + "}";
    }
  }
}
