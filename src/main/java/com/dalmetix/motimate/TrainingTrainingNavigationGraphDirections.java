/*
 * Builds navigation directions for one navigation graph. Each static factory returns a new
 * NavDirections object: getActionId names the action to run, and getArguments supplies the Bundle
 * for the destination. Actions without parameters use ActionOnlyNavDirections. The others use a
 * nested class that keeps values in a private HashMap, filled through chained setters in any
 * order. getArguments fills every unset key with a fixed default, but the typed getters read only
 * the map, so a caller must set an argument before reading it back.
 */
package com.dalmetix.motimate;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class TrainingTrainingNavigationGraphDirections {
  /**
   * Private so the class is never instantiated; every use goes through the static factory methods.
   */
  private TrainingTrainingNavigationGraphDirections() {
  }

  @NonNull
  public static ActionCourseInformation actionCourseInformation() {
    // Returns a new object on each call, so setters called on one result never affect another.
    return new ActionCourseInformation();
  }

  @NonNull
  public static NavDirections actionQrCodeScannerFragment() {
    // This action has no argument class, so the result carries only the action id and an empty set
    // of parameters.
    return new ActionOnlyNavDirections(R.id.action_qr_code_scanner_fragment);
  }

  @NonNull
  public static ActionTaggedCoursesFragment actionTaggedCoursesFragment() {
    return new ActionTaggedCoursesFragment();
  }

  @NonNull
  public static ActionCourseFragment actionCourseFragment() {
    return new ActionCourseFragment();
  }

  @NonNull
  public static NavDirections actionAssignmentsWizardFragment() {
    // Like the QR scanner action, this one passes no arguments, only its action id.
    return new ActionOnlyNavDirections(R.id.action_assignments_wizard_fragment);
  }

  @NonNull
  public static NavDirections actionAssignmentsManagementFragment() {
    return new ActionOnlyNavDirections(R.id.action_assignments_management_fragment);
  }

  @NonNull
  public static ActionPackageFragment actionPackageFragment() {
    // The caller must chain setUrn, setJson or setForceLockCourses on the result before
    // navigating, or getArguments sends the defaults.
    return new ActionPackageFragment();
  }

  @NonNull
  public static ActionRocketFragment actionRocketFragment() {
    return new ActionRocketFragment();
  }

  @NonNull
  public static ActionSpacemanFragment actionSpacemanFragment() {
    // The returned object sends showRatingFeedback as true unless the caller sets it.
    return new ActionSpacemanFragment();
  }

  /**
   * Carries three arguments. When unset, isEditorPreview and isLocked are sent as false and json
   * as "/".
   */
  public static class ActionCourseInformation implements NavDirections {
    /**
     * Holds only the arguments a setter has stored, boxed under their string names. A missing key
     * tells getArguments to use a default and tells equals that the argument was never set.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private so instances come only from actionCourseInformation().
     */
    private ActionCourseInformation() {
    }

    @NonNull
    public ActionCourseInformation setIsEditorPreview(boolean isEditorPreview) {
      // Autoboxes to Boolean under the same key, so a second call replaces the first value and the
      // last call wins.
      this.arguments.put("isEditorPreview", isEditorPreview);
      return this;
    }

    @NonNull
    public ActionCourseInformation setJson(@NonNull String json) {
      // Rejects null at runtime as well, because the annotation alone does not stop a caller. When
      // this throws, nothing is stored and any earlier json stays in place.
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
      // Builds a new Bundle on every call. Changes to the returned Bundle never reach the map, and
      // later setter calls show up only in the next call.
      Bundle __result = new Bundle();
      if (arguments.containsKey("isEditorPreview")) {
        boolean isEditorPreview = (boolean) arguments.get("isEditorPreview");
        __result.putBoolean("isEditorPreview", isEditorPreview);
      } else {
        // An unset isEditorPreview becomes false, so the destination always finds all three keys
        // in the Bundle.
        __result.putBoolean("isEditorPreview", false);
      }
      if (arguments.containsKey("json")) {
        String json = (String) arguments.get("json");
        __result.putString("json", json);
      } else {
        // An unset json becomes the string "/"; a value that was set passes through unchanged.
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
      return R.id.action_course_information;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsEditorPreview() {
      // Reads the map, not the Bundle defaults. If setIsEditorPreview was never called, the entry
      // is null and the cast to boolean throws NullPointerException while unboxing.
      return (boolean) arguments.get("isEditorPreview");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getJson() {
      // Returns null, not "/", when json was never set, even though getArguments would send "/".
      return (String) arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsLocked() {
      // Same precondition as getIsEditorPreview: setIsLocked must have been called, or unboxing
      // the missing entry throws.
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
      // Presence is compared before value. An object given setIsEditorPreview(false) is unequal to
      // one where it was never set, although both produce identical Bundles.
      if (arguments.containsKey("isEditorPreview") != that.arguments.containsKey("isEditorPreview")) {
        return false;
      }
      if (getIsEditorPreview() != that.getIsEditorPreview()) {
        return false;
      }
      if (arguments.containsKey("json") != that.arguments.containsKey("json")) {
        return false;
      }
      // Null-aware string comparison: true when both are null, or when String.equals holds.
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
      // Mixes the values in declaration order with multiplier 31, counting booleans as 1 or 0. Key
      // presence is not mixed in, and equal objects still hash alike because they hold equal
      // values. Example: true, "a", false gives 31+1=32, then 31*32+97=1089, then 31*1089+0=33759,
      // then 31*33759 plus the action id.
      int result = 1;
      result = 31 * result + (getIsEditorPreview() ? 1 : 0);
      result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
      result = 31 * result + (getIsLocked() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Reads through the getters, so an unset json prints as null rather than the "/" that
      // getArguments would send.
      return "ActionCourseInformation(actionId=" + getActionId() + "){"
          + "isEditorPreview=" + getIsEditorPreview()
          + ", json=" + getJson()
          + ", isLocked=" + getIsLocked()
          + "}";
    }
  }

  /**
   * Carries a long id and a title. getArguments sends 0 and "/" for whichever one is unset.
   */
  public static class ActionTaggedCoursesFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionTaggedCoursesFragment() {
    }

    @NonNull
    public ActionTaggedCoursesFragment setId(long id) {
      // The long is boxed as Long, which the cast in getId and getArguments unboxes back.
      this.arguments.put("id", id);
      return this;
    }

    @NonNull
    public ActionTaggedCoursesFragment setTitle(@NonNull String title) {
      // A null title is refused before the map changes, so any earlier title stays stored.
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("id")) {
        // The map is raw, so the compiler does not check this cast. It works because setId is the
        // only writer of this key and it stores a Long.
        long id = (long) arguments.get("id");
        __result.putLong("id", id);
      } else {
        // A missing id is sent as 0L.
        __result.putLong("id", 0L);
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
    @IdRes
    public int getActionId() {
      return R.id.action_tagged_courses_fragment;
    }

    @SuppressWarnings("unchecked")
    public long getId() {
      // Throws NullPointerException on unboxing when setId was never called, because the map then
      // holds no entry for "id".
      return (long) arguments.get("id");
    }

    @SuppressWarnings("unchecked")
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
      ActionTaggedCoursesFragment that = (ActionTaggedCoursesFragment) object;
      // setId(0) and no setId call produce the same Bundle but compare unequal here, because
      // presence differs.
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
      // Folds the 64-bit id into 32 bits by XORing its high and low halves. Id 5 gives 5; id
      // 4294967297 (high half 1, low half 1) gives 4294967296, which the int cast turns into 0.
      result = 31 * result + (int)(getId() ^ (getId() >>> 32));
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The title shows as null when unset, unlike the "/" placed in the Bundle.
      return "ActionTaggedCoursesFragment(actionId=" + getActionId() + "){"
          + "id=" + getId()
          + ", title=" + getTitle()
          + "}";
    }
  }

  /**
   * Four arguments. When unset, slug, urnParams and json are sent as "/" and isEditorPreview as
   * false.
   */
  public static class ActionCourseFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionCourseFragment() {
    }

    @NonNull
    public ActionCourseFragment setSlug(@NonNull String slug) {
      // Each string setter checks null on its own, so a failing call leaves the other stored
      // arguments as they were.
      if (slug == null) {
        throw new IllegalArgumentException("Argument \"slug\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("slug", slug);
      return this;
    }

    @NonNull
    public ActionCourseFragment setUrnParams(@NonNull String urnParams) {
      // Throws before storing anything, so a null urnParams never reaches the map.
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

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Keys are written as slug, urnParams, json, isEditorPreview. Lookups in the Bundle do not
      // depend on this order, but it matches equals, hashCode and toString.
      Bundle __result = new Bundle();
      if (arguments.containsKey("slug")) {
        String slug = (String) arguments.get("slug");
        __result.putString("slug", slug);
      } else {
        // Setters refuse null and unset keys get "/", so each of the three string keys in the
        // Bundle holds a non-null value.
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
        // An unset isEditorPreview becomes false, the same default ActionCourseInformation uses.
        __result.putBoolean("isEditorPreview", false);
      }
      return __result;
    }

    @Override
    @IdRes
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
      // Returns null when json was never set; only getArguments substitutes "/".
      return (String) arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsEditorPreview() {
      // setIsEditorPreview must have been called first, or unboxing the missing entry throws
      // NullPointerException.
      return (boolean) arguments.get("isEditorPreview");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCourseFragment that = (ActionCourseFragment) object;
      // Each argument first checks that both objects agree on whether it was set, then on its
      // value.
      if (arguments.containsKey("slug") != that.arguments.containsKey("slug")) {
        return false;
      }
      // Null-aware comparison, so two objects that both lack a slug pass this step.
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

    @Override
    public int hashCode() {
      int result = 1;
      // Example with slug "a", urnParams "b", json "c" and isEditorPreview false: 31+97=128,
      // 31*128+98=4066, 31*4066+99=126145, 31*126145+0=3910495, then 31*3910495 plus the action
      // id.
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
   * Carries urn and json, each sent as "/" when unset, and forceLockCourses, sent as false when
   * unset.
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
      // Stored as given. Any later setUrn call overwrites it, because the map keeps one value per
      // key.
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
      // Stores a Boolean, which getArguments and getForceLockCourses cast back to boolean.
      this.arguments.put("forceLockCourses", forceLockCourses);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("urn")) {
        String urn = (String) arguments.get("urn");
        __result.putString("urn", urn);
      } else {
        // An unset urn becomes "/" in the Bundle while getUrn still returns null.
        __result.putString("urn", "/");
      }
      if (arguments.containsKey("json")) {
        String json = (String) arguments.get("json");
        __result.putString("json", json);
      } else {
        __result.putString("json", "/");
      }
      if (arguments.containsKey("forceLockCourses")) {
        boolean forceLockCourses = (boolean) arguments.get("forceLockCourses");
        __result.putBoolean("forceLockCourses", forceLockCourses);
      } else {
        // An unset forceLockCourses becomes false, so the destination never sees the key missing.
        __result.putBoolean("forceLockCourses", false);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_package_fragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUrn() {
      return (String) arguments.get("urn");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getJson() {
      return (String) arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    public boolean getForceLockCourses() {
      // setForceLockCourses must have been called first, or the cast unboxes null and throws
      // NullPointerException.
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
      // An explicit false and an unset value differ here even though both are sent as false.
      if (arguments.containsKey("forceLockCourses") != that.arguments.containsKey("forceLockCourses")) {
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
      // Counts forceLockCourses as 1 when true and 0 when false, after urn and json.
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
   * Has only a json argument, so equals and hashCode depend on json and the action id alone.
   */
  public static class ActionRocketFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionRocketFragment() {
    }

    @NonNull
    public ActionRocketFragment setJson(@NonNull String json) {
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      // Replaces any json stored earlier on this object.
      this.arguments.put("json", json);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("json")) {
        String json = (String) arguments.get("json");
        __result.putString("json", json);
      } else {
        // An unset json is sent as "/".
        __result.putString("json", "/");
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_rocket_fragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getJson() {
      return (String) arguments.get("json");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionRocketFragment that = (ActionRocketFragment) object;
      if (arguments.containsKey("json") != that.arguments.containsKey("json")) {
        return false;
      }
      // Equal when both hold no json, or when both hold equal strings.
      if (getJson() != null ? !getJson().equals(that.getJson()) : that.getJson() != null) {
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
      // Example with json "a": 31*1+97=128, so the result is 31*128=3968 plus the action id.
      result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionRocketFragment(actionId=" + getActionId() + "){"
          + "json=" + getJson()
          + "}";
    }
  }

  /**
   * learningPathJson is sent as "/" when unset; showRatingFeedback is the only boolean argument in
   * these classes that defaults to true.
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
      // Because null is refused above, a stored learningPathJson is always a non-null string.
      this.arguments.put("learningPathJson", learningPathJson);
      return this;
    }

    @NonNull
    public ActionSpacemanFragment setShowRatingFeedback(boolean showRatingFeedback) {
      this.arguments.put("showRatingFeedback", showRatingFeedback);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("learningPathJson")) {
        String learningPathJson = (String) arguments.get("learningPathJson");
        __result.putString("learningPathJson", learningPathJson);
      } else {
        __result.putString("learningPathJson", "/");
      }
      if (arguments.containsKey("showRatingFeedback")) {
        boolean showRatingFeedback = (boolean) arguments.get("showRatingFeedback");
        __result.putBoolean("showRatingFeedback", showRatingFeedback);
      } else {
        // An unset showRatingFeedback is sent as true, so the destination receives false only
        // after an explicit setShowRatingFeedback(false).
        __result.putBoolean("showRatingFeedback", true);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_spaceman_fragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getLearningPathJson() {
      // Returns null when unset, not the "/" that getArguments sends.
      return (String) arguments.get("learningPathJson");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowRatingFeedback() {
      // Does not apply the true default. With no prior setShowRatingFeedback call, the entry is
      // null and unboxing throws NullPointerException.
      return (boolean) arguments.get("showRatingFeedback");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSpacemanFragment that = (ActionSpacemanFragment) object;
      if (arguments.containsKey("learningPathJson") != that.arguments.containsKey("learningPathJson")) {
        return false;
      }
      if (getLearningPathJson() != null ? !getLearningPathJson().equals(that.getLearningPathJson()) : that.getLearningPathJson() != null) {
        return false;
      }
      // setShowRatingFeedback(true) and an unset value produce the same Bundle but compare unequal
      // here.
      if (arguments.containsKey("showRatingFeedback") != that.arguments.containsKey("showRatingFeedback")) {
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
      result = 31 * result + (getLearningPathJson() != null ? getLearningPathJson().hashCode() : 0);
      // Adds 1 for true and 0 for false after the learningPathJson hash. Example: "a" and true
      // give 31+97=128, then 31*128+1=3969, then 31*3969 plus the action id.
      result = 31 * result + (getShowRatingFeedback() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Shows the stored values, so an unset learningPathJson appears as null.
      return "ActionSpacemanFragment(actionId=" + getActionId() + "){"
          + "learningPathJson=" + getLearningPathJson()
          + ", showRatingFeedback=" + getShowRatingFeedback()
          + "}";
    }
  }
}
