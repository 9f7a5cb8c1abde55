/*
 * Builds the navigation actions available from the discover screen, where each static method
 * returns a NavDirections that pairs an action resource id with an argument Bundle for navigation.
 * Five actions carry arguments through nested builder classes, two return ActionOnlyNavDirections
 * with no arguments, and the rest forward to TrainingTrainingNavigationGraphDirections. Each
 * builder records its setter calls in a private map, and getArguments later copies that map into a
 * fresh Bundle, filling in a default for any key that was never set. equals, hashCode and toString
 * read the same map, so two builders match only when they have set the same keys to the same
 * values.
 */
package com.dalmetix.motimate.ui.fragments.training.discover;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.TrainingTrainingNavigationGraphDirections;

import java.util.HashMap;

public class DiscoverFragmentDirections {
  /**
   * Private so the class cannot be instantiated; it is used only through its static factory
   * methods.
   */
  private DiscoverFragmentDirections() {
  }

  @NonNull
  public static ActionPackageFragment actionPackageFragment() {
    return new ActionPackageFragment();
  }

  @NonNull
  public static ActionCourseInformation actionCourseInformation() {
    return new ActionCourseInformation();
  }

  @NonNull
  public static ActionCategoryFragment actionCategoryFragment() {
    return new ActionCategoryFragment();
  }

  @NonNull
  public static NavDirections actionEditorPreviewsFragment() {
    // ActionOnlyNavDirections holds only the action id, so this destination gets no arguments.
    return new ActionOnlyNavDirections(R.id.action_editor_previews_fragment);
  }

  @NonNull
  public static ActionSearchCoursesFragment actionSearchCoursesFragment() {
    return new ActionSearchCoursesFragment();
  }

  @NonNull
  public static NavDirections actionFavoriteCoursesFragment() {
    return new ActionOnlyNavDirections(R.id.action_favorite_courses_fragment);
  }

  @NonNull
  public static ActionLearningPathFragment actionLearningPathFragment() {
    return new ActionLearningPathFragment();
  }

  @NonNull
  public static TrainingTrainingNavigationGraphDirections.ActionTaggedCoursesFragment actionTaggedCoursesFragment(
      ) {
    // Forwards to the graph-level directions, so the builder and its setters come from
    // TrainingTrainingNavigationGraphDirections rather than from this class.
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

  public static NavDirections actionQrCodeScannerFragment() {
    // Declared as plain NavDirections, so callers see only the action id and arguments, not the
    // concrete type returned by the graph-level method.
    return TrainingTrainingNavigationGraphDirections.actionQrCodeScannerFragment();
  }

  public static NavDirections actionAssignmentsWizardFragment() {
    return TrainingTrainingNavigationGraphDirections.actionAssignmentsWizardFragment();
  }

  public static NavDirections actionAssignmentsManagementFragment() {
    return TrainingTrainingNavigationGraphDirections.actionAssignmentsManagementFragment();
  }

  public static class ActionPackageFragment implements NavDirections {
    /**
     * Keys are argument names. The presence of a key, not its value, marks an argument as set. The
     * map is a raw type, so values are stored boxed and cast back when read.
     */
    private final HashMap arguments = new HashMap();

    private ActionPackageFragment() {
    }

    @NonNull
    public ActionPackageFragment setUrn(@NonNull String urn) {
      // @NonNull is only an annotation, so this runtime check is what actually stops a Java caller
      // from storing null.
      if (urn == null) {
        throw new IllegalArgumentException("Argument \"urn\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("urn", urn);
      return this;
    }

    @NonNull
    public ActionPackageFragment setJson(@NonNull String json) {
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("json", json);
      return this;
    }

    @NonNull
    public ActionPackageFragment setForceLockCourses(boolean forceLockCourses) {
      // The primitive is autoboxed to a Boolean for the map, and getArguments and the getter unbox
      // it again.
      this.arguments.put("forceLockCourses", forceLockCourses);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // A new Bundle is built on every call, so changes to a returned Bundle never flow back into
      // this builder.
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("urn")) {
        String urn = (String) this.arguments.get("urn");
        __outBundle.putString("urn", urn);
      } else {
        // An unset urn is written as the literal "/" rather than left out, so the receiving side
        // always finds the key.
        __outBundle.putString("urn", "/");
      }
      if (this.arguments.containsKey("json")) {
        String json = (String) this.arguments.get("json");
        __outBundle.putString("json", json);
      } else {
        __outBundle.putString("json", "/");
      }
      if (this.arguments.containsKey("forceLockCourses")) {
        boolean forceLockCourses = (boolean) this.arguments.get("forceLockCourses");
        __outBundle.putBoolean("forceLockCourses", forceLockCourses);
      } else {
        // An unset forceLockCourses is sent as false.
        __outBundle.putBoolean("forceLockCourses", false);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_package_fragment;
    }

    @NonNull
    public String getUrn() {
      // Reads the map directly, so the defaults from getArguments do not apply here and an unset
      // urn reads back as null.
      return (String) arguments.get("urn");
    }

    @NonNull
    public String getJson() {
      return (String) arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    public boolean getForceLockCourses() {
      // Unboxes the stored Boolean, so setForceLockCourses must have been called first; otherwise
      // get returns null and the cast throws NullPointerException. The same holds for equals,
      // hashCode and toString, which all call this getter.
      return (boolean) arguments.get("forceLockCourses");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionPackageFragment that = (ActionPackageFragment) object;
      // Key presence is compared before values, so an argument that was never set never equals one
      // that was set, even when both read back the same way.
      if (arguments.containsKey("urn") != that.arguments.containsKey("urn")) {
        return false;
      }
      if (getUrn() != null ? !getUrn().equals(that.getUrn()) : that.getUrn() != null) {
        return false;
      }
      if (arguments.containsKey("json") != that.arguments.containsKey("json")) {
        return false;
      }
      if (getJson() != null ? !getJson().equals(that.getJson()) : that.getJson() != null) {
        return false;
      }
      if (arguments.containsKey("forceLockCourses") != that.arguments.containsKey("forceLockCourses")) {
        return false;
      }
      if (getForceLockCourses() != that.getForceLockCourses()) {
        return false;
      }
      // The class check above already ensures both sides share one action id, so this comparison
      // only repeats that guarantee.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The hash starts at 1 and is multiplied by 31 before each field is added, so the same
      // values in a different field order hash differently. A null string contributes 0.
      result = 31 * result + (getUrn() != null ? getUrn().hashCode() : 0);
      result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
      // A boolean contributes 1 for true and 0 for false.
      result = 31 * result + (getForceLockCourses() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Builds the string from the getters, so it carries the same precondition on
      // forceLockCourses as equals and hashCode.
      return "ActionPackageFragment(actionId=" + getActionId() + "){"
          + "urn=" + getUrn()
          + ", json=" + getJson()
          + ", forceLockCourses=" + getForceLockCourses()
          + "}";
    }
  }

  /**
   * Builder for the course-information action. Its two flags default to false and json defaults to
   * "/" when getArguments runs without the matching setter.
   */
  public static class ActionCourseInformation implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionCourseInformation() {
    }

    @NonNull
    public ActionCourseInformation setIsEditorPreview(boolean isEditorPreview) {
      // Stored boxed, and unboxed later by getArguments and getIsEditorPreview.
      this.arguments.put("isEditorPreview", isEditorPreview);
      return this;
    }

    @NonNull
    public ActionCourseInformation setJson(@NonNull String json) {
      if (json == null) {
        // Rejects null at runtime, because the annotation alone does not prevent it.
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
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("isEditorPreview")) {
        boolean isEditorPreview = (boolean) this.arguments.get("isEditorPreview");
        __outBundle.putBoolean("isEditorPreview", isEditorPreview);
      } else {
        // isEditorPreview is reported as false when never set, so the receiver cannot tell an
        // explicit false from an unset one.
        __outBundle.putBoolean("isEditorPreview", false);
      }
      if (this.arguments.containsKey("json")) {
        String json = (String) this.arguments.get("json");
        __outBundle.putString("json", json);
      } else {
        __outBundle.putString("json", "/");
      }
      if (this.arguments.containsKey("isLocked")) {
        boolean isLocked = (boolean) this.arguments.get("isLocked");
        __outBundle.putBoolean("isLocked", isLocked);
      } else {
        __outBundle.putBoolean("isLocked", false);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_course_information;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsEditorPreview() {
      // Unboxes directly from the map, so setIsEditorPreview must come first. An absent key yields
      // null, and the cast throws NullPointerException.
      return (boolean) arguments.get("isEditorPreview");
    }

    @NonNull
    public String getJson() {
      return (String) arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsLocked() {
      // The same precondition applies: setIsLocked must be called before this getter, equals,
      // hashCode or toString.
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
      // A set false and an unset flag count as different here, even though getArguments sends
      // false for both.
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

  /**
   * Builder for the category action, which carries a numeric id and a title.
   */
  public static class ActionCategoryFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionCategoryFragment() {
    }

    @NonNull
    public ActionCategoryFragment setId(long id) {
      // The long is boxed to a Long. getArguments and getId cast it back to long, which unboxes
      // it.
      this.arguments.put("id", id);
      return this;
    }

    @NonNull
    public ActionCategoryFragment setTitle(@NonNull String title) {
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("id")) {
        long id = (long) this.arguments.get("id");
        __outBundle.putLong("id", id);
      } else {
        // An unset id is sent as 0L and an unset title as "/".
        __outBundle.putLong("id", 0L);
      }
      if (this.arguments.containsKey("title")) {
        String title = (String) this.arguments.get("title");
        __outBundle.putString("title", title);
      } else {
        __outBundle.putString("title", "/");
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_category_fragment;
    }

    @SuppressWarnings("unchecked")
    public long getId() {
      // Unboxes without a default, so setId must be called before this, equals, hashCode or
      // toString.
      return (long) arguments.get("id");
    }

    @NonNull
    public String getTitle() {
      return (String) arguments.get("title");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCategoryFragment that = (ActionCategoryFragment) object;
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

    @Override
    public int hashCode() {
      int result = 1;
      // Folds the 64-bit id into an int by XORing its high half into its low half. For example, id
      // = 1L << 32 gives 0x100000001, which casts to 1, so the high bits still affect the hash.
      result = 31 * result + (int) (getId() ^ (getId() >>> 32));
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCategoryFragment(actionId=" + getActionId() + "){"
          + "id=" + getId()
          + ", title=" + getTitle()
          + "}";
    }
  }

  /**
   * Builder for the search action, whose single query argument may be null.
   */
  public static class ActionSearchCoursesFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionSearchCoursesFragment() {
    }

    @NonNull
    public ActionSearchCoursesFragment setQuery(@Nullable String query) {
      // Null is accepted and stored, so the key counts as set even though its value is null.
      this.arguments.put("query", query);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // The branch depends on key presence, not on the value. After setQuery(null) the Bundle gets
      // a null query, while a builder that never called setQuery sends "/".
      if (this.arguments.containsKey("query")) {
        String query = (String) this.arguments.get("query");
        __outBundle.putString("query", query);
      } else {
        __outBundle.putString("query", "/");
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_search_courses_fragment;
    }

    @Nullable
    public String getQuery() {
      // Returns null both after setQuery(null) and when setQuery was never called; only key
      // presence in the map tells these apart.
      return (String) arguments.get("query");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSearchCoursesFragment that = (ActionSearchCoursesFragment) object;
      // A builder after setQuery(null) is therefore not equal to a fresh one. Both still hash
      // alike, because hashCode ignores key presence, which equals allows.
      if (arguments.containsKey("query") != that.arguments.containsKey("query")) {
        return false;
      }
      if (getQuery() != null ? !getQuery().equals(that.getQuery()) : that.getQuery() != null) {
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
      result = 31 * result + (getQuery() != null ? getQuery().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSearchCoursesFragment(actionId=" + getActionId() + "){"
          + "query=" + getQuery()
          + "}";
    }
  }

  /**
   * Builder for the learning-path action. slug is required to be non-null, while name and shareUrl
   * accept null, and each of the three falls back to "/" when unset.
   */
  public static class ActionLearningPathFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionLearningPathFragment() {
    }

    @NonNull
    public ActionLearningPathFragment setSlug(@NonNull String slug) {
      // Only slug is checked here; the other two setters store null unchanged.
      if (slug == null) {
        throw new IllegalArgumentException("Argument \"slug\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("slug", slug);
      return this;
    }

    @NonNull
    public ActionLearningPathFragment setName(@Nullable String name) {
      // Storing null marks name as set, so getArguments sends null rather than "/".
      this.arguments.put("name", name);
      return this;
    }

    @NonNull
    public ActionLearningPathFragment setShareUrl(@Nullable String shareUrl) {
      this.arguments.put("shareUrl", shareUrl);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("slug")) {
        String slug = (String) this.arguments.get("slug");
        __outBundle.putString("slug", slug);
      } else {
        __outBundle.putString("slug", "/");
      }
      // All three strings follow the same rule: an explicitly set value, null included, is sent
      // as-is, and only a missing key becomes "/".
      if (this.arguments.containsKey("name")) {
        String name = (String) this.arguments.get("name");
        __outBundle.putString("name", name);
      } else {
        __outBundle.putString("name", "/");
      }
      if (this.arguments.containsKey("shareUrl")) {
        String shareUrl = (String) this.arguments.get("shareUrl");
        __outBundle.putString("shareUrl", shareUrl);
      } else {
        __outBundle.putString("shareUrl", "/");
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_learning_path_fragment;
    }

    @NonNull
    public String getSlug() {
      return (String) arguments.get("slug");
    }

    @Nullable
    public String getName() {
      return (String) arguments.get("name");
    }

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
      if (arguments.containsKey("slug") != that.arguments.containsKey("slug")) {
        return false;
      }
      // Compares the strings null-safely. Two nulls count as equal, and a null against a non-null
      // string does not.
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
      // All three fields are nullable strings, so each one adds 0 when null, before the action id
      // is folded in last.
      result = 31 * result + (getSlug() != null ? getSlug().hashCode() : 0);
      result = 31 * result + (getName() != null ? getName().hashCode() : 0);
      result = 31 * result + (getShareUrl() != null ? getShareUrl().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // String fields print as "null" when unset or set to null, because concatenation turns a
      // null reference into that text.
      return "ActionLearningPathFragment(actionId=" + getActionId() + "){"
          + "slug=" + getSlug()
          + ", name=" + getName()
          + ", shareUrl=" + getShareUrl()
          + "}";
    }
  }
}
