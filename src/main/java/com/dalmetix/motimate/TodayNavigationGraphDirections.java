/*
 * Builds the navigation requests for the actions of one navigation graph, each as a NavDirections
 * object that the Navigation library turns into an action id plus an argument Bundle. Static
 * factories return a fresh builder. Callers chain setters that store boxed values in that
 * builder's own map. The library then calls getActionId and getArguments, and getArguments writes
 * every argument, filling unset ones with fixed defaults. The getters, equals, hashCode and
 * toString read the map directly, so they see only what the setters stored, without those
 * defaults. The QR scanner action takes no arguments and uses the library's
 * ActionOnlyNavDirections instead of a builder.
 */
package com.dalmetix.motimate;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class TodayNavigationGraphDirections {
  /**
   * Private, so the class serves only as a holder for the static factories and is never
   * instantiated.
   */
  private TodayNavigationGraphDirections() {
  }

  /**
   * Returns a new builder on every call, so arguments set for one navigation never carry over to
   * the next.
   */
  @NonNull
  public static ActionCourseInformation actionCourseInformation() {
    return new ActionCourseInformation();
  }

  /**
   * Same pattern as above: an empty builder whose unset keys get their defaults only when
   * getArguments runs.
   */
  @NonNull
  public static ActionTaggedCoursesFragment actionTaggedCoursesFragment() {
    return new ActionTaggedCoursesFragment();
  }

  @NonNull
  public static ActionCourseFragment actionCourseFragment() {
    return new ActionCourseFragment();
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
   * This action has no arguments, so the library's ActionOnlyNavDirections, which carries only the
   * action id, replaces a dedicated builder class.
   */
  @NonNull
  public static NavDirections actionQrCodeScannerFragment() {
    return new ActionOnlyNavDirections(R.id.action_qr_code_scanner_fragment);
  }

  /**
   * Builder for the course-information action, holding isEditorPreview, json and isLocked until
   * navigation asks for the bundle.
   */
  public static class ActionCourseInformation implements NavDirections {
    /**
     * Raw map from argument name to boxed value; a key is present only after its setter has run,
     * and getArguments and equals both test that presence.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Reachable only through actionCourseInformation(), so every instance starts with an empty
     * map.
     */
    private ActionCourseInformation() {
    }

    @NonNull
    public ActionCourseInformation setIsEditorPreview(boolean isEditorPreview) {
      this.arguments.put("isEditorPreview", isEditorPreview);
      return this;
    }

    @NonNull
    public ActionCourseInformation setJson(@NonNull String json) {
      // Rejects null at the call site with IllegalArgumentException, so this setter never puts a
      // null json into the map and the failure shows up before navigation starts.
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
      // Builds a new Bundle on each call and writes all three keys, using the stored value when
      // its setter ran and a fixed default otherwise.
      Bundle __result = new Bundle();
      if (arguments.containsKey("isEditorPreview")) {
        // The (boolean) cast unboxes the Boolean stored by setIsEditorPreview.
        boolean isEditorPreview = (boolean) arguments.get("isEditorPreview");
        __result.putBoolean("isEditorPreview", isEditorPreview);
      } else {
        __result.putBoolean("isEditorPreview", false);
      }
      if (arguments.containsKey("json")) {
        String json = (String) arguments.get("json");
        __result.putString("json", json);
      } else {
        // An unset json goes into the bundle as the literal "/", so the receiving side always
        // finds a string under this key.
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
    public int getActionId() {
      // A constant resource id naming the graph action to follow; it is the same for every
      // instance of this class.
      return R.id.action_course_information;
    }

    /**
     * Reads the map directly and applies none of the false default that getArguments uses; the
     * cast unboxes whatever setIsEditorPreview stored.
     */
    public boolean getIsEditorPreview() {
      return (boolean) arguments.get("isEditorPreview");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getJson() {
      // Returns the stored json as-is and does not substitute the "/" that getArguments writes for
      // an unset value.
      return (String) arguments.get("json");
    }

    /**
     * Same direct read as getIsEditorPreview, reflecting only what setIsLocked stored.
     */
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
      // Each argument is compared in two steps, first whether both maps hold the key and then the
      // value through its getter.
      if (arguments.containsKey("isEditorPreview") != that.arguments.containsKey("isEditorPreview")) {
        return false;
      }
      if (getIsEditorPreview() != that.getIsEditorPreview()) {
        return false;
      }
      if (arguments.containsKey("json") != that.arguments.containsKey("json")) {
        return false;
      }
      // A null-tolerant string comparison: it matches when both values are null or when
      // String.equals holds.
      if (getJson() != null ? !getJson().equals(that.getJson()) : that.getJson() != null) {
        return false;
      }
      // Because presence is compared, an instance with isLocked explicitly set to false is not
      // equal to one where it was never set, even though both produce identical bundles.
      if (arguments.containsKey("isLocked") != that.arguments.containsKey("isLocked")) {
        return false;
      }
      if (getIsLocked() != that.getIsLocked()) {
        return false;
      }
      // Both sides return the same constant, so this check never fails for two instances of this
      // class.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Folds the same fields that equals checks using the usual multiplier of 31, so equal
      // instances hash alike. Booleans add 1 or 0; with isEditorPreview true, the first step gives
      // 31*1+1 = 32.
      int result = 1;
      result = 31 * result + (getIsEditorPreview() ? 1 : 0);
      result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
      result = 31 * result + (getIsLocked() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Text form for logs and debugging, built from the action id and each stored argument read
      // through its getter.
      return "ActionCourseInformation(actionId=" + getActionId() + "){" +
          "isEditorPreview=" + getIsEditorPreview() +
          ", json=" + getJson() +
          ", isLocked=" + getIsLocked() +
      "}";
    }
  }

  /**
   * Builder for the tagged-courses action, carrying a numeric id and a title.
   */
  public static class ActionTaggedCoursesFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionTaggedCoursesFragment() {
    }

    @NonNull
    public ActionTaggedCoursesFragment setId(long id) {
      // Autoboxes to Long; getArguments and getId cast back to long, so whatever is stored under
      // "id" must remain a Long.
      this.arguments.put("id", id);
      return this;
    }

    @NonNull
    public ActionTaggedCoursesFragment setTitle(@NonNull String title) {
      // The same eager null check as the other String setters, failing with
      // IllegalArgumentException before anything is stored.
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
      // Writes both keys; an unset id becomes 0 and an unset title becomes "/".
      Bundle __result = new Bundle();
      if (arguments.containsKey("id")) {
        long id = (long) arguments.get("id");
        __result.putLong("id", id);
      } else {
        __result.putLong("id", 0);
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
     * Unboxes the stored Long directly, with no 0 fallback.
     */
    public long getId() {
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
      // Presence first, then value; an id set to 0 explicitly is not equal to an unset id.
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
      // Folds the 64-bit id into 32 bits by XORing its halves: id 5 gives 5 ^ 0 = 5, while id
      // 4294967297 (2^32 + 1) gives 4294967297 ^ 1 = 4294967296, whose low 32 bits are 0, so it
      // adds 0.
      result = 31 * result + (int) (getId() ^ (getId() >>> 32));
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Lists the action id, id and title for debugging output.
      return "ActionTaggedCoursesFragment(actionId=" + getActionId() + "){" +
          "id=" + getId() +
          ", title=" + getTitle() +
      "}";
    }
  }

  /**
   * Builder for the course action, carrying slug, urnParams and json strings plus the
   * isEditorPreview flag.
   */
  public static class ActionCourseFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionCourseFragment() {
    }

    @NonNull
    public ActionCourseFragment setSlug(@NonNull String slug) {
      // Each String setter here fails fast on null, so the map only ever receives non-null strings
      // from them.
      if (slug == null) {
        throw new IllegalArgumentException("Argument \"slug\" is marked as non-null but was passed a null value.");
      }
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
      // Stores the flag boxed; getArguments and getIsEditorPreview unbox it with a (boolean) cast.
      this.arguments.put("isEditorPreview", isEditorPreview);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // All four keys are always written: the three strings default to "/" and the flag defaults
      // to false when their setters were not called.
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

    @Override
    public int getActionId() {
      return R.id.action_course_fragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSlug() {
      // Returns the stored slug unchanged, without the "/" default.
      return (String) arguments.get("slug");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUrnParams() {
      // Returns the stored urnParams unchanged, without the "/" default.
      return (String) arguments.get("urnParams");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getJson() {
      return (String) arguments.get("json");
    }

    public boolean getIsEditorPreview() {
      // Unboxes the stored flag directly; the false default applies only inside getArguments.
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
      // Compares each of the four arguments in declaration order, checking key presence before the
      // value.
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

    @Override
    public int hashCode() {
      int result = 1;
      // Hashes the fields in the same order that equals checks them and finishes with the constant
      // action id.
      result = 31 * result + (getSlug() != null ? getSlug().hashCode() : 0);
      result = 31 * result + (getUrnParams() != null ? getUrnParams().hashCode() : 0);
      result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
      result = 31 * result + (getIsEditorPreview() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCourseFragment(actionId=" + getActionId() + "){" +
          "slug=" + getSlug() +
          ", urnParams=" + getUrnParams() +
          ", json=" + getJson() +
          ", isEditorPreview=" + getIsEditorPreview() +
      "}";
    }
  }

  /**
   * Builder for the package action, carrying urn and json strings and the forceLockCourses flag.
   */
  public static class ActionPackageFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionPackageFragment() {
    }

    @NonNull
    public ActionPackageFragment setUrn(@NonNull String urn) {
      // Throws IllegalArgumentException on null rather than storing it.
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
      // Stores the flag boxed and returns this for chaining.
      this.arguments.put("forceLockCourses", forceLockCourses);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Same scheme as the other builders: urn and json default to "/" and forceLockCourses
      // defaults to false.
      Bundle __result = new Bundle();
      if (arguments.containsKey("urn")) {
        String urn = (String) arguments.get("urn");
        __result.putString("urn", urn);
      } else {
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
        __result.putBoolean("forceLockCourses", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_package_fragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUrn() {
      // Direct map reads; none of these getters applies the defaults used by getArguments.
      return (String) arguments.get("urn");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getJson() {
      return (String) arguments.get("json");
    }

    public boolean getForceLockCourses() {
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
      // Key presence and value are checked for each argument, so explicitly setting a default
      // value still changes equality.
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
      // The flag contributes 1 when true and 0 when false, matching the other builders' treatment
      // of booleans.
      result = 31 * result + (getForceLockCourses() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Debug text with the action id and the three stored arguments.
      return "ActionPackageFragment(actionId=" + getActionId() + "){" +
          "urn=" + getUrn() +
          ", json=" + getJson() +
          ", forceLockCourses=" + getForceLockCourses() +
      "}";
    }
  }

  /**
   * Builder for the spaceman action, carrying a learning-path JSON string and a rating-feedback
   * flag.
   */
  public static class ActionSpacemanFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionSpacemanFragment() {
    }

    @NonNull
    public ActionSpacemanFragment setLearningPathJson(@NonNull String learningPathJson) {
      // Eager null rejection, matching the other String setters.
      if (learningPathJson == null) {
        throw new IllegalArgumentException("Argument \"learningPathJson\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("learningPathJson", learningPathJson);
      return this;
    }

    @NonNull
    public ActionSpacemanFragment setShowRatingFeedback(boolean showRatingFeedback) {
      // Boxed and stored; this is the only way to make the flag false in the bundle.
      this.arguments.put("showRatingFeedback", showRatingFeedback);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Writes both keys; learningPathJson falls back to "/" when unset.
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
        // Unlike every other flag in these builders, showRatingFeedback defaults to true, so the
        // bundle carries true unless setShowRatingFeedback(false) was called.
        __result.putBoolean("showRatingFeedback", true);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_spaceman_fragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getLearningPathJson() {
      return (String) arguments.get("learningPathJson");
    }

    public boolean getShowRatingFeedback() {
      // Unboxes the stored value directly and does not apply the true default.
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
      // The usual two-step comparison; an explicit true differs from an unset flag even though
      // both produce the same bundle.
      if (arguments.containsKey("learningPathJson") != that.arguments.containsKey("learningPathJson")) {
        return false;
      }
      if (getLearningPathJson() != null ? !getLearningPathJson().equals(that.getLearningPathJson()) : that.getLearningPathJson() != null) {
        return false;
      }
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
      // Hashes learningPathJson, then the flag as 1 or 0, then the action id.
      result = 31 * result + (getLearningPathJson() != null ? getLearningPathJson().hashCode() : 0);
      result = 31 * result + (getShowRatingFeedback() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Debug text with the action id and both stored arguments.
      return "ActionSpacemanFragment(actionId=" + getActionId() + "){" +
          "learningPathJson=" + getLearningPathJson() +
          ", showRatingFeedback=" + getShowRatingFeedback() +
      "}";
    }
  }
}
