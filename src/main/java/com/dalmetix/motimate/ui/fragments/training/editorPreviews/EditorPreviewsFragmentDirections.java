/*
 * Supplies the NavDirections objects a caller hands to a navigation controller to leave this
 * screen. ActionCourseInformation is built here with its own argument map, and every other factory
 * forwards to TrainingTrainingNavigationGraphDirections, so those shared actions resolve the same
 * way from any screen. A caller takes a builder from a static factory and chains setters on it.
 * The navigation library then reads getActionId and getArguments. Unset arguments get defaults
 * only when the Bundle is built, never in the getters.
 */
package com.dalmetix.motimate.ui.fragments.training.editorPreviews;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.TrainingTrainingNavigationGraphDirections;

import java.util.HashMap;

public class EditorPreviewsFragmentDirections {
  /**
   * Private, so the class is used only through its static factories.
   */
  private EditorPreviewsFragmentDirections() {
  }

  @NonNull
  public static ActionCourseInformation actionCourseInformation() {
    // Each call returns a new builder with an empty map, so setters on one instance never affect
    // another.
    return new ActionCourseInformation();
  }

  @NonNull
  public static TrainingTrainingNavigationGraphDirections.ActionTaggedCoursesFragment actionTaggedCoursesFragment(
      ) {
    return TrainingTrainingNavigationGraphDirections.actionTaggedCoursesFragment();
  }

  @NonNull
  public static TrainingTrainingNavigationGraphDirections.ActionCourseFragment actionCourseFragment(
      ) {
    return TrainingTrainingNavigationGraphDirections.actionCourseFragment();
  }

  @NonNull
  public static TrainingTrainingNavigationGraphDirections.ActionPackageFragment actionPackageFragment(
      ) {
    return TrainingTrainingNavigationGraphDirections.actionPackageFragment();
  }

  @NonNull
  public static TrainingTrainingNavigationGraphDirections.ActionRocketFragment actionRocketFragment(
      ) {
    return TrainingTrainingNavigationGraphDirections.actionRocketFragment();
  }

  @NonNull
  public static TrainingTrainingNavigationGraphDirections.ActionSpacemanFragment actionSpacemanFragment(
      ) {
    return TrainingTrainingNavigationGraphDirections.actionSpacemanFragment();
  }

  @NonNull
  public static NavDirections actionQrCodeScannerFragment() {
    return TrainingTrainingNavigationGraphDirections.actionQrCodeScannerFragment();
  }

  @NonNull
  public static NavDirections actionAssignmentsWizardFragment() {
    return TrainingTrainingNavigationGraphDirections.actionAssignmentsWizardFragment();
  }

  @NonNull
  public static NavDirections actionAssignmentsManagementFragment() {
    return TrainingTrainingNavigationGraphDirections.actionAssignmentsManagementFragment();
  }

  public static class ActionCourseInformation implements NavDirections {
    /**
     * Holds only the arguments a caller set explicitly, with booleans boxed. getArguments and
     * equals both treat the presence of a key as meaning the argument was set.
     */
    private final HashMap arguments = new HashMap();

    private ActionCourseInformation() {
    }

    @NonNull
    public ActionCourseInformation setIsEditorPreview(boolean isEditorPreview) {
      this.arguments.put("isEditorPreview", isEditorPreview);
      return this;
    }

    @NonNull
    public ActionCourseInformation setJson(@NonNull String json) {
      // The @NonNull annotation is not enforced at runtime, so this check keeps null out of the
      // map and keeps getJson's non-null contract true once json is set.
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("json", json);
      return this;
    }

    @NonNull
    public ActionCourseInformation setIsLocked(boolean isLocked) {
      this.arguments.put("isLocked", isLocked);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // All three keys are always written, so the receiving side finds each one: unset booleans
      // become false and an unset json becomes the literal "/".
      Bundle __outArgs = new Bundle();
      if (arguments.containsKey("isEditorPreview")) {
        boolean isEditorPreview = (boolean) arguments.get("isEditorPreview");
        __outArgs.putBoolean("isEditorPreview", isEditorPreview);
      } else {
        __outArgs.putBoolean("isEditorPreview", false);
      }
      if (arguments.containsKey("json")) {
        String json = (String) arguments.get("json");
        __outArgs.putString("json", json);
      } else {
        __outArgs.putString("json", "/");
      }
      if (arguments.containsKey("isLocked")) {
        boolean isLocked = (boolean) arguments.get("isLocked");
        __outArgs.putBoolean("isLocked", isLocked);
      } else {
        __outArgs.putBoolean("isLocked", false);
      }
      return __outArgs;
    }

    @Override
    public int getActionId() {
      // Every instance returns the same id, so this term never tells two instances of this class
      // apart in equals or hashCode.
      return R.id.action_course_information;
    }

    public boolean getIsEditorPreview() {
      // Unboxes the stored value directly, so call it only after setIsEditorPreview. Unlike
      // getArguments, it substitutes no false default for a missing key.
      return (boolean) arguments.get("isEditorPreview");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getJson() {
      return (String) arguments.get("json");
    }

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
      // Presence is compared before value, so isEditorPreview explicitly set to false is not equal
      // to it never being set, even though both yield the same Bundle.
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
      // Folds each field with multiplier 31: with isEditorPreview true, the step gives 31*1+1 =
      // 32, and the next step multiplies that by 31 before adding the json hash.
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
          + "}";
    }
  }
}
