/*
 * Collects the navigation actions that lead from the training screen. Four action types take
 * arguments and are defined here: course information, package, learning path and category. Each
 * stores its arguments in a map keyed by name and turns them into a Bundle in getArguments, giving
 * defaults to keys never set. Three argument-free actions are wrapped in ActionOnlyNavDirections,
 * and the rest delegate to TrainingTrainingNavigationGraphDirections. A caller takes an instance
 * from a static factory, chains setters and passes it on; getActionId and getArguments then supply
 * the action and its Bundle.
 */
package com.dalmetix.motimate.ui.fragments.training.training;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.TrainingTrainingNavigationGraphDirections;

import java.util.HashMap;

public class TrainingFragmentDirections {
  /**
   * Private, so only the static factories are used.
   */
  private TrainingFragmentDirections() {
  }

  /**
   * Returns a new instance on each call; setters mutate that instance, so one instance carries one
   * set of arguments.
   */
  @NonNull
  public static ActionCourseInformation actionCourseInformation() {
    return new ActionCourseInformation();
  }

  @NonNull
  public static ActionPackageFragment actionPackageFragment() {
    return new ActionPackageFragment();
  }

  @NonNull
  public static ActionLearningPathFragment actionLearningPathFragment() {
    return new ActionLearningPathFragment();
  }

  /**
   * Carries only an action id; no setters exist, and its Bundle has nothing to fill.
   */
  @NonNull
  public static NavDirections actionFavoriteCoursesFragment() {
    return new ActionOnlyNavDirections(R.id.action_favorite_courses_fragment);
  }

  @NonNull
  public static NavDirections actionDiscoverFragment() {
    return new ActionOnlyNavDirections(R.id.action_discover_fragment);
  }

  @NonNull
  public static ActionCategoryFragment actionCategoryFragment() {
    // Typed return, so callers can set id and title before navigating.
    return new ActionCategoryFragment();
  }

  @NonNull
  public static NavDirections actionLeaderboardFragment() {
    return new ActionOnlyNavDirections(R.id.action_leaderboard_fragment);
  }

  /**
   * Delegated to the graph-wide directions class; returning that class's nested type keeps its
   * setters reachable.
   */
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
  public static TrainingTrainingNavigationGraphDirections.ActionRocketFragment actionRocketFragment(
      ) {
    return TrainingTrainingNavigationGraphDirections.actionRocketFragment();
  }

  @NonNull
  public static TrainingTrainingNavigationGraphDirections.ActionSpacemanFragment actionSpacemanFragment(
      ) {
    return TrainingTrainingNavigationGraphDirections.actionSpacemanFragment();
  }

  /**
   * A graph action exposed as plain NavDirections, which leaves no setters to call.
   */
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

  /**
   * Same three arguments, defaults and equality rules as the like-named class in
   * TaggedCoursesFragmentDirections, but a separate type; getClass in equals keeps instances of
   * the two from ever being equal.
   */
  public static class ActionCourseInformation implements NavDirections {
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private final HashMap arguments = new HashMap();

    private ActionCourseInformation() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCourseInformation setIsEditorPreview(boolean isEditorPreview) {
      // The boolean is autoboxed into the map, and the getter unboxes it again.
      this.arguments.put("isEditorPreview", isEditorPreview);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCourseInformation setJson(@NonNull String json) {
      // Explicit check because the non-null annotation is not enforced at runtime; without it a
      // null would be stored and reach the Bundle.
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
      // Builds a new Bundle on each call; absent keys take false, "/" and false in that order.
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
     * Valid only after setIsEditorPreview, since unboxing a missing entry throws
     * NullPointerException.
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
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionCourseInformation that = (ActionCourseInformation) object;
      // Key presence is compared first, so a flag explicitly set to false does not equal one left
      // unset, although both reach the Bundle as false.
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
      // Mixes fields in a fixed order with multiplier 31; flags add 1 or 0, so isEditorPreview
      // true gives 31*1+1 = 32 before json's hash.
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

  /**
   * Package action: urn and json are non-null strings that default to "/", and forceLockCourses
   * defaults to false.
   */
  public static class ActionPackageFragment implements NavDirections {
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private final HashMap arguments = new HashMap();

    private ActionPackageFragment() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionPackageFragment setUrn(@NonNull String urn) {
      // Only null is rejected; an empty string is stored as given, so "/" appears only when the
      // key is absent.
      if (urn == null) {
        throw new IllegalArgumentException("Argument \"urn\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("urn", urn);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionPackageFragment setJson(@NonNull String json) {
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("json", json);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionPackageFragment setForceLockCourses(boolean forceLockCourses) {
      this.arguments.put("forceLockCourses", forceLockCourses);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Each key is checked on its own, so setting only urn still yields json "/" and
      // forceLockCourses false.
      if (this.arguments.containsKey("urn")) {
        String urn = (String) this.arguments.get("urn");
        __result.putString("urn", urn);
      } else {
        __result.putString("urn", "/");
      }
      if (this.arguments.containsKey("json")) {
        String json = (String) this.arguments.get("json");
        __result.putString("json", json);
      } else {
        __result.putString("json", "/");
      }
      if (this.arguments.containsKey("forceLockCourses")) {
        boolean forceLockCourses = (boolean) this.arguments.get("forceLockCourses");
        __result.putBoolean("forceLockCourses", forceLockCourses);
      } else {
        __result.putBoolean("forceLockCourses", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_package_fragment;
    }

    /**
     * Returns null, despite its annotation, when setUrn was never called, because the "/" default
     * is applied only in getArguments.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getUrn() {
      return (String) this.arguments.get("urn");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getJson() {
      return (String) this.arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    public boolean getForceLockCourses() {
      return (boolean) this.arguments.get("forceLockCourses");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionPackageFragment that = (ActionPackageFragment) object;
      // Presence first, then a null-safe comparison of the values, for urn and json alike.
      if (this.arguments.containsKey("urn") != that.arguments.containsKey("urn")) {
        return false;
      }
      if (getUrn() != null ? !getUrn().equals(that.getUrn()) : that.getUrn() != null) {
        return false;
      }
      if (this.arguments.containsKey("json") != that.arguments.containsKey("json")) {
        return false;
      }
      if (getJson() != null ? !getJson().equals(that.getJson()) : that.getJson() != null) {
        return false;
      }
      if (this.arguments.containsKey("forceLockCourses") != that.arguments.containsKey("forceLockCourses")) {
        return false;
      }
      if (getForceLockCourses() != that.getForceLockCourses()) {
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
      // Absent strings contribute 0 at their step through the null checks.
      result = 31 * result + (getUrn() != null ? getUrn().hashCode() : 0);
      result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
      result = 31 * result + (getForceLockCourses() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPackageFragment(actionId=" + getActionId() + "){"
          + "urn=" + getUrn()
          + ", json=" + getJson()
          + ", forceLockCourses=" + getForceLockCourses()
          +"}";
    }
  }

  /**
   * Learning-path action: slug must be non-null, while name and shareUrl accept null.
   */
  public static class ActionLearningPathFragment implements NavDirections {
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private final HashMap arguments = new HashMap();

    private ActionLearningPathFragment() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionLearningPathFragment setSlug(@NonNull String slug) {
      if (slug == null) {
        throw new IllegalArgumentException("Argument \"slug\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("slug", slug);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionLearningPathFragment setName(@Nullable String name) {
      // Null is stored as a real entry, so the key counts as present, and getArguments then writes
      // null rather than the "/" default.
      this.arguments.put("name", name);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionLearningPathFragment setShareUrl(@Nullable String shareUrl) {
      this.arguments.put("shareUrl", shareUrl);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (this.arguments.containsKey("slug")) {
        String slug = (String) this.arguments.get("slug");
        __result.putString("slug", slug);
      } else {
        __result.putString("slug", "/");
      }
      // The "/" default applies only to keys never set; an explicitly set null name reaches the
      // Bundle as null.
      if (this.arguments.containsKey("name")) {
        String name = (String) this.arguments.get("name");
        __result.putString("name", name);
      } else {
        __result.putString("name", "/");
      }
      if (this.arguments.containsKey("shareUrl")) {
        String shareUrl = (String) this.arguments.get("shareUrl");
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
      return (String) this.arguments.get("slug");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getName() {
      return (String) this.arguments.get("name");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getShareUrl() {
      return (String) this.arguments.get("shareUrl");
    }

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
      if (this.arguments.containsKey("slug") != that.arguments.containsKey("slug")) {
        return false;
      }
      if (getSlug() != null ? !getSlug().equals(that.getSlug()) : that.getSlug() != null) {
        return false;
      }
      // An explicit null name and an unset name both read as null, so this presence check is what
      // separates them.
      if (this.arguments.containsKey("name") != that.arguments.containsKey("name")) {
        return false;
      }
      if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) {
        return false;
      }
      if (this.arguments.containsKey("shareUrl") != that.arguments.containsKey("shareUrl")) {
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
      // Null-safe string hashes: a null slug, name or shareUrl adds 0 at its step before the
      // action id is mixed in.
      result = 31 * result + (getSlug() != null ? getSlug().hashCode() : 0);
      result = 31 * result + (getName() != null ? getName().hashCode() : 0);
      result = 31 * result + (getShareUrl() != null ? getShareUrl().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLearningPathFragment(actionId=" + getActionId() + "){"
          + "slug=" + getSlug()
          + ", name=" + getName()
          + ", shareUrl=" + getShareUrl()
          +"}";
    }
  }

  /**
   * Category action with a long id that defaults to 0L and a non-null title that defaults to "/".
   */
  public static class ActionCategoryFragment implements NavDirections {
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private final HashMap arguments = new HashMap();

    private ActionCategoryFragment() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCategoryFragment setId(long id) {
      // Any long is accepted, including 0, which matches the unset default in the Bundle; map
      // presence still separates the two cases in equals.
      this.arguments.put("id", id);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCategoryFragment setTitle(@NonNull String title) {
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // id is written as a long and title as a string; absent keys get 0L and "/".
      if (this.arguments.containsKey("id")) {
        long id = (long) this.arguments.get("id");
        __result.putLong("id", id);
      } else {
        __result.putLong("id", 0L);
      }
      if (this.arguments.containsKey("title")) {
        String title = (String) this.arguments.get("title");
        __result.putString("title", title);
      } else {
        __result.putString("title", "/");
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_category_fragment;
    }

    /**
     * Needs setId first: the cast unboxes the map entry, which is null when unset.
     */
    @SuppressWarnings("unchecked")
    public long getId() {
      return (long) this.arguments.get("id");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTitle() {
      return (String) this.arguments.get("title");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionCategoryFragment that = (ActionCategoryFragment) object;
      if (this.arguments.containsKey("id") != that.arguments.containsKey("id")) {
        return false;
      }
      if (getId() != that.getId()) {
        return false;
      }
      if (this.arguments.containsKey("title") != that.arguments.containsKey("title")) {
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

    @Override
    public int hashCode() {
      int result = 1;
      // XORs the two 32-bit halves of id: 1L<<32 has high half 1 and low half 0, giving 1, so at
      // this step it hashes the same as id 1.
      result = 31 * result + (int) (getId() ^ (getId() >>> 32));
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Calls every getter, so the getters' preconditions on unset fields apply here as well.
      return "ActionCategoryFragment(actionId=" + getActionId() + "){"
          + "id=" + getId()
          + ", title=" + getTitle()
          +"}";
    }
  }
}
