/*
 * Builds the navigation directions for one graph: static factory methods return objects that each
 * carry a fixed action id from R and, for five of the actions, a chainable set of typed arguments.
 * A caller gets a directions object from a factory, calls any of its setters, and passes the
 * result to the navigation library, which reads getActionId and getArguments. Each
 * argument-bearing class keeps only the values that were explicitly set in a private map and fills
 * the rest with per-key defaults when it builds the Bundle. equals and hashCode work on the map
 * and the action id, so two objects with the same values compare equal.
 */
package com.dalmetix.motimate;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

/**
 * Static entry point for the actions; every method returns a new object, so no state is shared
 * between calls.
 */
public class TrainingDiscoverNavigationGraphDirections {

  /**
   * Private so the class only serves as a holder for the static factories.
   */
  private TrainingDiscoverNavigationGraphDirections() {
  }

  /**
   * Returns a fresh object with an empty argument map; until a setter runs, getArguments supplies
   * the defaults for all three keys.
   */
  @NonNull
  public static ActionCourseInformation actionCourseInformation() {

    return new ActionCourseInformation();
  }

  @NonNull
  public static ActionCourseFragment actionCourseFragment() {

    return new ActionCourseFragment();
  }

  @NonNull
  public static ActionTaggedCoursesFragment actionTaggedCoursesFragment() {

    return new ActionTaggedCoursesFragment();
  }

  /**
   * The two argument-free actions use the library's ActionOnlyNavDirections, which carries just
   * the action id and an empty argument set, so no custom class exists for them.
   */
  @NonNull
  public static NavDirections actionQrCodeScannerFragment() {

    return new ActionOnlyNavDirections(R.id.action_qr_code_scanner_fragment);
  }

  @NonNull
  public static NavDirections actionAssignmentsWizardFragment() {

    return new ActionOnlyNavDirections(R.id.action_assignments_wizard_fragment);
  }

  @NonNull
  public static ActionPackageFragment actionPackageFragment() {

    return new ActionPackageFragment();
  }

  @NonNull
  public static ActionSpacemanFragment actionSpacemanFragment() {

    return new ActionSpacemanFragment();
  }

  /**
   * Directions for the course information action with three optional arguments: isEditorPreview,
   * json and isLocked.
   */
  public static class ActionCourseInformation implements NavDirections {

    /**
     * Raw map keyed by argument name that holds only the values set through setters. A missing key
     * means "use the default", and equals treats a missing key as different from a key set to the
     * default value.
     */
    private final HashMap arguments = new HashMap();

    private ActionCourseInformation() {
    }

    /**
     * The boolean is autoboxed into the raw map and unboxed again by the cast in getArguments and
     * the getter; a later call for the same key replaces the earlier value.
     */
    @NonNull
    public ActionCourseInformation setIsEditorPreview(boolean isEditorPreview) {

      this.arguments.put("isEditorPreview", isEditorPreview);
      return this;
    }

    @NonNull
    public ActionCourseInformation setJson(@NonNull String json) {

      // The @NonNull annotation is not enforced at runtime, so this explicit check rejects null
      // before it can reach the map and later be written into the Bundle.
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

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {

      // Builds a new Bundle on each call and writes every declared key, using the stored value
      // when present and a fixed default otherwise, so the receiver always finds all three keys.
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("isEditorPreview")) {
        boolean isEditorPreview = (boolean)this.arguments.get("isEditorPreview");
        __outBundle.putBoolean("isEditorPreview", isEditorPreview);
      } else {
        // Default when setIsEditorPreview was never called.
        __outBundle.putBoolean("isEditorPreview", false);
      }
      if (this.arguments.containsKey("json")) {
        String json = (String)this.arguments.get("json");
        __outBundle.putString("json", json);
      } else {
        // Unset json falls back to the string "/", so the Bundle never holds null for this key
        // even though getJson can return null.
        __outBundle.putString("json", "/");
      }
      if (this.arguments.containsKey("isLocked")) {
        boolean isLocked = (boolean)this.arguments.get("isLocked");
        __outBundle.putBoolean("isLocked", isLocked);
      } else {
        __outBundle.putBoolean("isLocked", false);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {

      // Action id from the generated resources; the navigation library resolves it to a
      // destination in the graph.
      return R.id.action_course_information;
    }

    /**
     * Reads the map directly rather than the Bundle, so the defaults from getArguments are not
     * applied here.
     */
    @SuppressWarnings("unchecked")
    public boolean getIsEditorPreview() {

      return (boolean) this.arguments.get("isEditorPreview");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getJson() {

      // Returns null when setJson was never called, while getArguments would put "/" in the Bundle
      // for the same object.
      return (String) this.arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsLocked() {

      return (boolean) this.arguments.get("isLocked");
    }

    /**
     * Value equality over argument presence, argument values and action id, in that order for each
     * key.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {

      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionCourseInformation that = (ActionCourseInformation) object;
      // Presence is compared before the value. For example, one object with
      // setIsEditorPreview(false) and one never set produce identical Bundles but are not equal
      // here.
      if (this.arguments.containsKey("isEditorPreview") != that.arguments.containsKey("isEditorPreview")) {
        return false;
      }
      if (getIsEditorPreview() != that.getIsEditorPreview()) {
        return false;
      }
      if (this.arguments.containsKey("json") != that.arguments.containsKey("json")) {
        return false;
      }
      // Null-safe string comparison: two nulls match, and a null never matches a non-null value.
      if (getJson() != null ? !getJson().equals(that.getJson()) : that.getJson() != null) {
        return false;
      }
      if (this.arguments.containsKey("isLocked") != that.arguments.containsKey("isLocked")) {
        return false;
      }
      if (getIsLocked() != that.getIsLocked()) {
        return false;
      }
      // Both objects are of the same class and so share one action id, but it is still included to
      // keep equals consistent with hashCode.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Standard 31-multiplier hash over the same fields equals checks, so equal objects get equal
     * hashes. For example, with isEditorPreview true, json null and isLocked false: 31+1=32, then
     * 32*31+0=992, then 992*31+0=30752, then 30752*31 plus the action id.
     */
    @Override
    public int hashCode() {

      int result = 1;
      result = 31 * result + (getIsEditorPreview() ? 1 : 0);
      result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
      result = 31 * result + (getIsLocked() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Debug text listing the action id and each argument as the getters return it, so an unset
     * json prints as null rather than "/".
     */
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
   * Directions for the course action with four optional arguments: slug, urnParams, json and
   * isEditorPreview.
   */
  public static class ActionCourseFragment implements NavDirections {

    private final HashMap arguments = new HashMap();

    private ActionCourseFragment() {
    }

    @NonNull
    public ActionCourseFragment setSlug(@NonNull String slug) {

      if (slug == null) {
        throw new IllegalArgumentException("Argument \"slug\" is marked as non-null but was passed a null value.");
      }
      // The same key set twice keeps only the last value, because HashMap.put replaces it.
      this.arguments.put("slug", slug);
      return this;
    }

    @NonNull
    public ActionCourseFragment setUrnParams(@NonNull String urnParams) {

      if (urnParams == null) {
        throw new IllegalArgumentException("Argument \"urnParams\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("urnParams", urnParams);
      return this;
    }

    @NonNull
    public ActionCourseFragment setJson(@NonNull String json) {

      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("json", json);
      return this;
    }

    @NonNull
    public ActionCourseFragment setIsEditorPreview(boolean isEditorPreview) {

      this.arguments.put("isEditorPreview", isEditorPreview);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {

      // Same fill-with-defaults scheme as the other classes: the three strings default to "/" and
      // isEditorPreview defaults to false.
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("slug")) {
        String slug = (String)this.arguments.get("slug");
        __outBundle.putString("slug", slug);
      } else {
        __outBundle.putString("slug", "/");
      }
      if (this.arguments.containsKey("urnParams")) {
        String urnParams = (String)this.arguments.get("urnParams");
        __outBundle.putString("urnParams", urnParams);
      } else {
        __outBundle.putString("urnParams", "/");
      }
      if (this.arguments.containsKey("json")) {
        String json = (String)this.arguments.get("json");
        __outBundle.putString("json", json);
      } else {
        __outBundle.putString("json", "/");
      }
      if (this.arguments.containsKey("isEditorPreview")) {
        boolean isEditorPreview = (boolean)this.arguments.get("isEditorPreview");
        __outBundle.putBoolean("isEditorPreview", isEditorPreview);
      } else {
        __outBundle.putBoolean("isEditorPreview", false);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {

      return R.id.action_course_fragment;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getSlug() {

      // Returns null when slug is unset; the Bundle default "/" appears only in getArguments.
      return (String) this.arguments.get("slug");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getUrnParams() {

      return (String) this.arguments.get("urnParams");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getJson() {

      return (String) this.arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsEditorPreview() {

      return (boolean) this.arguments.get("isEditorPreview");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {

      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionCourseFragment that = (ActionCourseFragment) object;
      // Each key is checked for presence and then for value, so an unset slug never equals a slug
      // set to "/".
      if (this.arguments.containsKey("slug") != that.arguments.containsKey("slug")) {
        return false;
      }
      if (getSlug() != null ? !getSlug().equals(that.getSlug()) : that.getSlug() != null) {
        return false;
      }
      if (this.arguments.containsKey("urnParams") != that.arguments.containsKey("urnParams")) {
        return false;
      }
      if (getUrnParams() != null ? !getUrnParams().equals(that.getUrnParams()) : that.getUrnParams() != null) {
        return false;
      }
      if (this.arguments.containsKey("json") != that.arguments.containsKey("json")) {
        return false;
      }
      if (getJson() != null ? !getJson().equals(that.getJson()) : that.getJson() != null) {
        return false;
      }
      if (this.arguments.containsKey("isEditorPreview") != that.arguments.containsKey("isEditorPreview")) {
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

    @Override
    public int hashCode() {

      int result = 1;
      // Fields are hashed in the same order they appear in equals, with null strings contributing
      // 0.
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
   * Directions for the tagged-courses action carrying a numeric id and a title.
   */
  public static class ActionTaggedCoursesFragment implements NavDirections {

    private final HashMap arguments = new HashMap();

    private ActionTaggedCoursesFragment() {
    }

    @NonNull
    public ActionTaggedCoursesFragment setId(long id) {

      // The long is boxed to Long in the raw map, which lets the (long) casts in getArguments and
      // getId unbox it back without conversion.
      this.arguments.put("id", id);
      return this;
    }

    @NonNull
    public ActionTaggedCoursesFragment setTitle(@NonNull String title) {

      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {

      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("id")) {
        long id = (long)this.arguments.get("id");
        __outBundle.putLong("id", id);
      } else {
        // An unset id is sent as 0L.
        __outBundle.putLong("id", 0L);
      }
      if (this.arguments.containsKey("title")) {
        String title = (String)this.arguments.get("title");
        __outBundle.putString("title", title);
      } else {
        __outBundle.putString("title", "/");
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {

      return R.id.action_tagged_courses_fragment;
    }

    @SuppressWarnings("unchecked")
    public long getId() {

      // Reads the boxed Long straight from the map, not the 0L default used in the Bundle.
      return (long) this.arguments.get("id");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getTitle() {

      return (String) this.arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {

      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionTaggedCoursesFragment that = (ActionTaggedCoursesFragment) object;
      if (this.arguments.containsKey("id") != that.arguments.containsKey("id")) {
        return false;
      }
      // Compares ids as primitive longs after unboxing, so equal values match even when they are
      // held in different Long objects.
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
      // Folds the 64-bit id into an int by XOR-ing its high half onto its low half, the same
      // scheme Long.hashCode uses. For example, id 1L<<32 gives (1L<<32) ^ 1, which is cast to int
      // 1, so the high bits still affect the hash.
      result = 31 * result + (int) (getId() ^ (getId() >>> 32));
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {

      return "ActionTaggedCoursesFragment(actionId=" + getActionId() + "){"
          + "id=" + getId()
          + ", title=" + getTitle()
          + "}";
    }
  }

  /**
   * Directions for the package action with urn, json and a forceLockCourses flag.
   */
  public static class ActionPackageFragment implements NavDirections {

    private final HashMap arguments = new HashMap();

    private ActionPackageFragment() {
    }

    @NonNull
    public ActionPackageFragment setUrn(@NonNull String urn) {

      if (urn == null) {
        throw new IllegalArgumentException("Argument \"urn\" is marked as non-null but was passed a null value.");
      }
      // Stored as given; any later check happens in the receiving destination, because the Bundle
      // simply carries the string.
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

      this.arguments.put("forceLockCourses", forceLockCourses);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {

      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("urn")) {
        String urn = (String)this.arguments.get("urn");
        __outBundle.putString("urn", urn);
      } else {
        __outBundle.putString("urn", "/");
      }
      if (this.arguments.containsKey("json")) {
        String json = (String)this.arguments.get("json");
        __outBundle.putString("json", json);
      } else {
        __outBundle.putString("json", "/");
      }
      if (this.arguments.containsKey("forceLockCourses")) {
        boolean forceLockCourses = (boolean)this.arguments.get("forceLockCourses");
        __outBundle.putBoolean("forceLockCourses", forceLockCourses);
      } else {
        // forceLockCourses defaults to false when the setter was not used.
        __outBundle.putBoolean("forceLockCourses", false);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {

      return R.id.action_package_fragment;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getUrn() {

      return (String) this.arguments.get("urn");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getJson() {

      return (String) this.arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    public boolean getForceLockCourses() {

      return (boolean) this.arguments.get("forceLockCourses");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {

      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionPackageFragment that = (ActionPackageFragment) object;
      if (this.arguments.containsKey("urn") != that.arguments.containsKey("urn")) {
        return false;
      }
      // Null-safe comparison of urn, run only after both objects were found to agree on whether
      // urn was set.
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
      result = 31 * result + (getUrn() != null ? getUrn().hashCode() : 0);
      result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
      // A boolean contributes 1 or 0, matching the primitive comparison in equals.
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
          + "}";
    }
  }

  /**
   * Directions for the spaceman action with a learning path JSON string and a showRatingFeedback
   * flag.
   */
  public static class ActionSpacemanFragment implements NavDirections {

    private final HashMap arguments = new HashMap();

    private ActionSpacemanFragment() {
    }

    @NonNull
    public ActionSpacemanFragment setLearningPathJson(@NonNull String learningPathJson) {

      if (learningPathJson == null) {
        throw new IllegalArgumentException("Argument \"learningPathJson\" is marked as non-null but was passed a null value.");
      }
      // Kept as an opaque string; nothing here parses or checks the JSON.
      this.arguments.put("learningPathJson", learningPathJson);
      return this;
    }

    @NonNull
    public ActionSpacemanFragment setShowRatingFeedback(boolean showRatingFeedback) {

      this.arguments.put("showRatingFeedback", showRatingFeedback);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {

      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("learningPathJson")) {
        String learningPathJson = (String)this.arguments.get("learningPathJson");
        __outBundle.putString("learningPathJson", learningPathJson);
      } else {
        // An unset learning path is sent as "/", the same string default the other classes use.
        __outBundle.putString("learningPathJson", "/");
      }
      if (this.arguments.containsKey("showRatingFeedback")) {
        boolean showRatingFeedback = (boolean)this.arguments.get("showRatingFeedback");
        __outBundle.putBoolean("showRatingFeedback", showRatingFeedback);
      } else {
        // Unlike the other boolean arguments in this graph, showRatingFeedback defaults to true,
        // so a caller has to call setShowRatingFeedback(false) explicitly to turn it off.
        __outBundle.putBoolean("showRatingFeedback", true);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {

      return R.id.action_spaceman_fragment;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getLearningPathJson() {

      return (String) this.arguments.get("learningPathJson");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowRatingFeedback() {

      // Unboxes the stored Boolean without applying the true default that getArguments uses.
      return (boolean) this.arguments.get("showRatingFeedback");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {

      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionSpacemanFragment that = (ActionSpacemanFragment) object;
      // Presence check first: an explicitly set learning path and an unset one are never equal,
      // even if both would produce "/" in the Bundle.
      if (this.arguments.containsKey("learningPathJson") != that.arguments.containsKey("learningPathJson")) {
        return false;
      }
      if (getLearningPathJson() != null ? !getLearningPathJson().equals(that.getLearningPathJson()) : that.getLearningPathJson() != null) {
        return false;
      }
      if (this.arguments.containsKey("showRatingFeedback") != that.arguments.containsKey("showRatingFeedback")) {
        return false;
      }
      if (getShowRatingFeedback() != that.getShowRatingFeedback()) {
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
      // With learningPathJson null and showRatingFeedback true, the hash goes 31+0=31, then
      // 31*31+1=962, then 962*31 plus the action id.
      result = 31 * result + (getLearningPathJson() != null ? getLearningPathJson().hashCode() : 0);
      result = 31 * result + (getShowRatingFeedback() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {

      // Prints the values as the getters return them, which can differ from the Bundle contents
      // for keys that were never set.
      return "ActionSpacemanFragment(actionId=" + getActionId() + "){"
          + "learningPathJson=" + getLearningPathJson()
          + ", showRatingFeedback=" + getShowRatingFeedback()
          + "}";
    }
  }
}
