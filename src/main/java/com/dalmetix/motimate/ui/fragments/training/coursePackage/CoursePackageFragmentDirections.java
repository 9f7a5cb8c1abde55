/*
 * Provides static factories for the navigation actions that can be taken from the course package
 * screen. One action, to course information, is defined here with its own optional arguments. Each
 * of the others is forwarded to a same-named factory on TodayNavigationGraphDirections, and its
 * result is returned unchanged. The private constructor keeps the class a pure holder of static
 * factories.
 */
package com.dalmetix.motimate.ui.fragments.training.coursePackage;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.TodayNavigationGraphDirections;

import java.util.HashMap;

public class CoursePackageFragmentDirections {
  private CoursePackageFragmentDirections() {
  }

  @NonNull
  public static ActionCourseInformation actionCourseInformation() {
    // Returns an action with no arguments set; getArguments then supplies the defaults for every
    // key.
    return new ActionCourseInformation();
  }

  @NonNull
  public static TodayNavigationGraphDirections.ActionTaggedCoursesFragment actionTaggedCoursesFragment(
      ) {
    // Forwards to the graph-level factory and returns its result unchanged.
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

  @NonNull
  public static NavDirections actionQrCodeScannerFragment() {
    // Declared as the plain NavDirections interface rather than the more specific type the other
    // forwarding factories return.
    return TodayNavigationGraphDirections.actionQrCodeScannerFragment();
  }

  /**
   * Carries the course information action id and up to three optional arguments (isEditorPreview,
   * json, isLocked), kept in a map until getArguments packs them.
   */
  public static class ActionCourseInformation implements NavDirections {
    @SuppressWarnings("CanBeFinal")
    private final HashMap arguments = new HashMap();

    private ActionCourseInformation() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCourseInformation setIsEditorPreview(boolean isEditorPreview) {
      // Each setter returns this, so calls can be chained before the action is navigated.
      this.arguments.put("isEditorPreview", isEditorPreview);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCourseInformation setJson(@NonNull String json) {
      // Null is refused here, so json in the map is never null.
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("json", json);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCourseInformation setIsLocked(boolean isLocked) {
      this.arguments.put("isLocked", isLocked);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Writes all three keys every time: booleans left unset become false and an unset json
      // becomes "/".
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

    @Override
    @IdRes
    public int getActionId() {
      // Fixed for every instance; equals and hashCode also include it.
      return R.id.action_course_information;
    }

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

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCourseInformation that = (ActionCourseInformation) object;
      // As in the args class, a key that was never set differs from one set to its default, even
      // though getArguments writes both the same way.
      if (arguments.containsKey("isEditorPreview") != that.arguments.containsKey("isEditorPreview")) {
        return false;
      }
      if (getIsEditorPreview() != that.getIsEditorPreview()) {
        return false;
      }
      if (arguments.containsKey("json") != that.arguments.containsKey("json")) {
        return false;
      }
      if (getJson() != null ? !getJson().equals(that.getJson()) : that.getJson() != null) {
        return false;
      }
      if (arguments.containsKey("isLocked") != that.arguments.containsKey("isLocked")) {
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
      // With isEditorPreview false, json "/" (hash 47) and isLocked false: 31*1+0=31,
      // 31*31+47=1008, 31*1008+0=31248, then 31*31248=968688 plus the action id.
      result = 31 * result + (getIsEditorPreview() ? 1 : 0);
      result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
      result = 31 * result + (getIsLocked() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Puts the action id first, then the three argument values in the order getArguments writes
      // them.
      return "ActionCourseInformation(actionId=" + getActionId() + "){"
          + "isEditorPreview=" + getIsEditorPreview()
          + ", json=" + getJson()
          + ", isLocked=" + getIsLocked()
          + "}";
    }
  }
}
