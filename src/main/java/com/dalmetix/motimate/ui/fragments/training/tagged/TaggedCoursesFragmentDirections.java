/*
 * Supplies the navigation actions that lead from the tagged-courses screen as NavDirections
 * objects. ActionCourseInformation is defined here. It keeps three arguments in a map and fills in
 * defaults only when getArguments builds the Bundle. The other factories delegate to
 * TodayNavigationGraphDirections and return its nested action types. The private constructor
 * leaves the static factories as the only way in.
 */
package com.dalmetix.motimate.ui.fragments.training.tagged;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.TodayNavigationGraphDirections;

import java.util.HashMap;

public class TaggedCoursesFragmentDirections {
  private TaggedCoursesFragmentDirections() {
  }

  /**
   * Each call returns a fresh, mutable instance; chain the setters on it before passing it on for
   * navigation.
   */
  @NonNull
  public static ActionCourseInformation actionCourseInformation() {
    return new ActionCourseInformation();
  }

  /**
   * Graph-level action, returned as the shared graph's own type so that its setters stay
   * reachable.
   */
  @NonNull
  public static TodayNavigationGraphDirections.ActionTaggedCoursesFragment actionTaggedCoursesFragment(
      ) {
    return TodayNavigationGraphDirections.actionTaggedCoursesFragment();
  }

  @NonNull
  public static TodayNavigationGraphDirections.ActionCourseFragment actionCourseFragment() {
    return TodayNavigationGraphDirections.actionCourseFragment();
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
   * Typed as plain NavDirections, so callers get no argument setters for this action.
   */
  @NonNull
  public static NavDirections actionQrCodeScannerFragment() {
    return TodayNavigationGraphDirections.actionQrCodeScannerFragment();
  }

  /**
   * Arguments live in a map so that a field never set can be told apart from one set to its
   * default value; equality and hashing also include the action id.
   */
  public static class ActionCourseInformation implements NavDirections {
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private final HashMap arguments = new HashMap();

    private ActionCourseInformation() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCourseInformation setIsEditorPreview(boolean isEditorPreview) {
      this.arguments.put("isEditorPreview", isEditorPreview);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCourseInformation setJson(@NonNull String json) {
      // Rejects null explicitly, since the annotation alone does not stop a null at runtime.
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("json", json);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCourseInformation setIsLocked(boolean isLocked) {
      this.arguments.put("isLocked", isLocked);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      // Builds a new Bundle on each call; keys absent from the map receive false for both flags
      // and "/" for json.
      Bundle __result = new Bundle();
      if (this.arguments.containsKey("isEditorPreview")) {
        boolean isEditorPreview = (boolean) this.arguments.get("isEditorPreview");
        __result.putBoolean("isEditorPreview", isEditorPreview);
      } else {
        __result.putBoolean("isEditorPreview", false);
      }
      if (this.arguments.containsKey("json")) {
        String json = (String) this.arguments.get("json");
        __result.putString("json", json);
      } else {
        __result.putString("json", "/");
      }
      if (this.arguments.containsKey("isLocked")) {
        boolean isLocked = (boolean) this.arguments.get("isLocked");
        __result.putBoolean("isLocked", isLocked);
      } else {
        __result.putBoolean("isLocked", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_course_information;
    }

    /**
     * Reads the raw map entry, so it must follow setIsEditorPreview; a missing entry cannot be
     * unboxed and throws NullPointerException.
     */
    @SuppressWarnings("unchecked")
    public boolean getIsEditorPreview() {
      return (boolean) this.arguments.get("isEditorPreview");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getJson() {
      return (String) this.arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsLocked() {
      return (boolean) this.arguments.get("isLocked");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      // getClass is used rather than instanceof: the same-named class in
      // TrainingFragmentDirections is a different type, so its instances never equal these.
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionCourseInformation that = (ActionCourseInformation) object;
      // A flag explicitly set to false is unequal to one left unset, even though both reach the
      // Bundle as false.
      if (this.arguments.containsKey("isEditorPreview") != that.arguments.containsKey("isEditorPreview")) {
        return false;
      }
      if (getIsEditorPreview() != that.getIsEditorPreview()) {
        return false;
      }
      if (this.arguments.containsKey("json") != that.arguments.containsKey("json")) {
        return false;
      }
      if (getJson() != null ? !getJson().equals(that.getJson()) : that.getJson() != null) {
        return false;
      }
      if (this.arguments.containsKey("isLocked") != that.arguments.containsKey("isLocked")) {
        return false;
      }
      if (getIsLocked() != that.getIsLocked()) {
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
      // Each flag adds 1 or 0 per step: with isEditorPreview true, result becomes 31*1+1 = 32
      // before json's hash is added.
      result = 31 * result + (getIsEditorPreview() ? 1 : 0);
      result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
      result = 31 * result + (getIsLocked() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCourseInformation(actionId=" + getActionId() + "){"
          + "isEditorPreview=" + getIsEditorPreview()
          + ", json=" + getJson()
          + ", isLocked=" + getIsLocked()
          +"}";
    }
  }
}
