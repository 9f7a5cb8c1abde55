/*
 * Supplies the navigation actions a caller hands to a navigation controller to leave this screen.
 * Two actions are built here with their own argument maps: ActionCourseInformation with two
 * booleans and a json string, and ActionLearningPathFragment with three strings. One action takes
 * no arguments and is wrapped in ActionOnlyNavDirections. The remaining factories forward to
 * TrainingTrainingNavigationGraphDirections. In each case a caller takes a builder from a static
 * factory and chains setters, and the library then reads getActionId and getArguments. Unset
 * arguments get defaults only when the Bundle is built, never in the getters.
 */
package com.dalmetix.motimate.ui.fragments.training.favorite;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.TrainingTrainingNavigationGraphDirections;

import java.util.HashMap;

public class FavoriteCoursesFragmentDirections {
  /**
   * Private, so only the static factories are used.
   */
  private FavoriteCoursesFragmentDirections() {
  }

  @NonNull
  public static ActionCourseInformation actionCourseInformation() {
    // Returns a new builder with an empty map each time, so arguments set for one navigation never
    // carry into the next.
    return new ActionCourseInformation();
  }

  @NonNull
  public static ActionLearningPathFragment actionLearningPathFragment() {
    return new ActionLearningPathFragment();
  }

  @NonNull
  public static NavDirections actionDiscoverFragment() {
    // ActionOnlyNavDirections carries only the action id and an empty argument Bundle, so this
    // action needs no builder class of its own.
    return new ActionOnlyNavDirections(R.id.action_discover_fragment);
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
     * Records only explicitly set arguments; the presence of a key is what getArguments and equals
     * use to tell set from unset.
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
      // Guards at runtime what the annotation only declares, so a null json never enters the map.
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
      // Always writes all three keys: false for unset booleans and the literal "/" for an unset
      // json.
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
      return R.id.action_course_information;
    }

    public boolean getIsEditorPreview() {
      // Casts the stored Boolean straight to boolean, so it is valid only after setIsEditorPreview
      // has run. No false default applies here.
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
      // An argument left unset and one set to its default value compare unequal here, although
      // getArguments produces identical Bundles for both.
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

  public static class ActionLearningPathFragment implements NavDirections {
    /**
     * Unlike the other builder, this map may hold null values, because setName and setShareUrl
     * accept null.
     */
    private final HashMap arguments = new HashMap();

    private ActionLearningPathFragment() {
    }

    @NonNull
    public ActionLearningPathFragment setSlug(@NonNull String slug) {
      // Only slug is checked; a null here is rejected before it can be stored.
      if (slug == null) {
        throw new IllegalArgumentException("Argument \"slug\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("slug", slug);
      return this;
    }

    @NonNull
    public ActionLearningPathFragment setName(@Nullable String name) {
      // A null name is stored as a real entry, so the key counts as set and getArguments then
      // writes null instead of the "/" default.
      this.arguments.put("name", name);
      return this;
    }

    @NonNull
    public ActionLearningPathFragment setShareUrl(@Nullable String shareUrl) {
      this.arguments.put("shareUrl", shareUrl);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Writes every key on each call, and each unset string falls back to the literal "/".
      Bundle __outArgs = new Bundle();
      if (arguments.containsKey("slug")) {
        String slug = (String) arguments.get("slug");
        __outArgs.putString("slug", slug);
      } else {
        __outArgs.putString("slug", "/");
      }
      if (arguments.containsKey("name")) {
        String name = (String) arguments.get("name");
        // This can be null when setName(null) was called, because presence, not value, selects
        // this branch.
        __outArgs.putString("name", name);
      } else {
        __outArgs.putString("name", "/");
      }
      if (arguments.containsKey("shareUrl")) {
        String shareUrl = (String) arguments.get("shareUrl");
        __outArgs.putString("shareUrl", shareUrl);
      } else {
        __outArgs.putString("shareUrl", "/");
      }
      return __outArgs;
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

    @SuppressWarnings("unchecked")
    @Nullable
    public String getName() {
      // Returns null both when the name was never set and when it was set to null; only key
      // presence in the map separates the two.
      return (String) arguments.get("name");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getShareUrl() {
      return (String) arguments.get("shareUrl");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionLearningPathFragment that = (ActionLearningPathFragment) object;
      // Comparing presence first keeps "never set" and "set to null" apart, even though both
      // getters return null.
      if (arguments.containsKey("slug") != that.arguments.containsKey("slug")) {
        return false;
      }
      // The null-safe form is needed because each getter returns null for a missing key, slug
      // included, even though setSlug itself refuses null.
      if (getSlug() != null ? !getSlug().equals(that.getSlug()) : that.getSlug() != null) {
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

    @Override
    public int hashCode() {
      int result = 1;
      // A null string contributes 0. With nothing set: 31*1+0 = 31, 31*31+0 = 961, 31*961+0 =
      // 29791, and the result is 31*29791 + actionId = 923521 + actionId.
      result = 31 * result + (getSlug() != null ? getSlug().hashCode() : 0);
      result = 31 * result + (getName() != null ? getName().hashCode() : 0);
      result = 31 * result + (getShareUrl() != null ? getShareUrl().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Unset strings print as null, not as the "/" that getArguments would supply.
      return "ActionLearningPathFragment(actionId=" + getActionId() + "){"
          + "slug=" + getSlug()
          + ", name=" + getName()
          + ", shareUrl=" + getShareUrl()
          + "}";
    }
  }
}
