/*
 * Builds the navigation actions that leave the pulse screen, each one pairing a resource action id
 * with an argument Bundle. The static factories either create one of four nested builders or hand
 * off to PulseNavigationGraphDirections for actions it defines. A caller takes a builder, chains
 * setters that store boxed values in that builder's own HashMap, and passes it to a NavController,
 * which reads getActionId and getArguments. getArguments fills each unset key with a fixed
 * default, while the getters, equals, hashCode and toString read only the map.
 */
package com.dalmetix.motimate.ui.fragments.pulse;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.PulseNavigationGraphDirections;
import com.dalmetix.motimate.R;

import java.util.HashMap;

/**
 * Holds only static factories, and the private constructor below stops instances, so every action
 * starts from one of these methods.
 */
@SuppressWarnings("unused")
public class PulseFragmentDirections {
  private PulseFragmentDirections() {
  }

  /**
   * Each call returns a fresh builder with an empty map, so settings on one returned object never
   * affect another.
   */
  @NonNull
  public static ActionGroupWallFragment actionGroupWallFragment() {
    return new ActionGroupWallFragment();
  }

  @NonNull
  public static ActionUserProfileFragment actionUserProfileFragment() {
    return new ActionUserProfileFragment();
  }

  @NonNull
  public static ActionPostLikesFragment actionPostLikesFragment() {
    return new ActionPostLikesFragment();
  }

  @NonNull
  public static ActionPostDetailsFragment actionPostDetailsFragment() {
    return new ActionPostDetailsFragment();
  }

  /**
   * The search action carries no arguments, so a plain ActionOnlyNavDirections holding only the
   * action id is enough and no builder type is needed.
   */
  @NonNull
  public static NavDirections actionWallSearchFragment() {
    return new ActionOnlyNavDirections(R.id.action_wall_search_fragment);
  }

  /**
   * This and the following factories hand off to PulseNavigationGraphDirections and return that
   * class's own types, so callers on this screen reach those shared actions through this one
   * class.
   */
  @NonNull
  public static NavDirections actionPulseSettingsFragment() {
    return PulseNavigationGraphDirections.actionPulseSettingsFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionPulseGroupSettingsFragment actionPulseGroupSettingsFragment(
      ) {
    return PulseNavigationGraphDirections.actionPulseGroupSettingsFragment();
  }

  /**
   * attachments is passed through unchanged, null included, to the shared factory.
   */
  @NonNull
  public static PulseNavigationGraphDirections.ActionWallPostNew actionWallPostNew(
      @Nullable String[] attachments) {
    return PulseNavigationGraphDirections.actionWallPostNew(attachments);
  }

  @NonNull
  public static NavDirections actionGifSearchFragment() {
    return PulseNavigationGraphDirections.actionGifSearchFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionContentEditFragment actionContentEditFragment(
      ) {
    return PulseNavigationGraphDirections.actionContentEditFragment();
  }

  /**
   * Builder for the group wall action: setters fill the map, and getArguments turns it into a
   * Bundle with defaults "/" for groupJson, 0 for mode and true for isShowingWallGroups.
   */
  public static class ActionGroupWallFragment implements NavDirections {
    /**
     * Raw map from argument name to boxed value; a key is present only after its setter has run,
     * which is what getArguments and equals test for.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from actionGroupWallFragment().
     */
    private ActionGroupWallFragment() {
    }

    /**
     * Returns this so setters can be chained; calling it again replaces the stored value.
     */
    @NonNull
    public ActionGroupWallFragment setGroupJson(@NonNull String groupJson) {
      this.arguments.put("groupJson", groupJson);
      return this;
    }

    @NonNull
    public ActionGroupWallFragment setMode(int mode) {
      this.arguments.put("mode", mode);
      return this;
    }

    @NonNull
    public ActionGroupWallFragment setIsShowingWallGroups(boolean isShowingWallGroups) {
      this.arguments.put("isShowingWallGroups", isShowingWallGroups);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on every call, so editing the result does not change this builder.
      Bundle __result = new Bundle();
      // Every key is written on both branches, so the destination always finds all three
      // arguments; an unset groupJson becomes the string "/".
      if (arguments.containsKey("groupJson")) {
        String groupJson = (String) arguments.get("groupJson");
        __result.putString("groupJson", groupJson);
      } else {
        __result.putString("groupJson", "/");
      }
      if (arguments.containsKey("mode")) {
        // The map holds an Integer boxed by setMode, and this cast unboxes it back to int.
        int mode = (int) arguments.get("mode");
        __result.putInt("mode", mode);
      } else {
        __result.putInt("mode", 0);
      }
      if (arguments.containsKey("isShowingWallGroups")) {
        boolean isShowingWallGroups = (boolean) arguments.get("isShowingWallGroups");
        __result.putBoolean("isShowingWallGroups", isShowingWallGroups);
      } else {
        __result.putBoolean("isShowingWallGroups", true);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_group_wall_fragment;
    }

    /**
     * Reads the map only, so it returns null when setGroupJson was never called, not the "/" that
     * getArguments would write.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getGroupJson() {
      return (String) arguments.get("groupJson");
    }

    /**
     * The Bundle default 0 is not seen here: with no mode set the map yields null and the unboxing
     * cast throws NullPointerException, so set mode before reading it.
     */
    @SuppressWarnings("unchecked")
    public int getMode() {
      return (int) arguments.get("mode");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsShowingWallGroups() {
      return (boolean) arguments.get("isShowingWallGroups");
    }

    /**
     * Compares the presence of each key as well as its value, so two builders that produce the
     * same Bundle can still differ. For example, one with setMode(0) and one with mode unset both
     * send mode 0, yet the containsKey check returns false.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGroupWallFragment that = (ActionGroupWallFragment) object;
      if (arguments.containsKey("groupJson") != that.arguments.containsKey("groupJson")) {
        return false;
      }
      // Null-aware string comparison: equal when both are null or both hold equal text.
      if (getGroupJson() != null ? !getGroupJson().equals(that.getGroupJson()) : that.getGroupJson() != null) {
        return false;
      }
      if (arguments.containsKey("mode") != that.arguments.containsKey("mode")) {
        return false;
      }
      if (getMode() != that.getMode()) {
        return false;
      }
      if (arguments.containsKey("isShowingWallGroups") != that.arguments.containsKey("isShowingWallGroups")) {
        return false;
      }
      if (getIsShowingWallGroups() != that.getIsShowingWallGroups()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Folds each value into the running result with multiplier 31; booleans count as 1 or 0 and
     * the action id comes last, so builders that compare equal give equal codes.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getGroupJson() != null ? getGroupJson().hashCode() : 0);
      result = 31 * result + getMode();
      result = 31 * result + (getIsShowingWallGroups() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Shows the values held in the map, not the Bundle defaults that getArguments would fill in.
     */
    @Override
    public String toString() {
      return "ActionGroupWallFragment(actionId=" + getActionId() + "){"
          + "groupJson=" + getGroupJson()
          + ", " + "mode=" + getMode()
          + ", " + "isShowingWallGroups=" + getIsShowingWallGroups()
          + "}";
    }
  }

  /**
   * Builder for the user profile action; unset values become -1 for userId and groupId, "/" for
   * userName, true for isModal and false for isShowingBackInsteadOfClose.
   */
  public static class ActionUserProfileFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionUserProfileFragment() {
    }

    /**
     * The long is boxed to Long here, which the (long) casts in getArguments and getUserId depend
     * on.
     */
    @NonNull
    public ActionUserProfileFragment setUserId(long userId) {
      this.arguments.put("userId", userId);
      return this;
    }

    @NonNull
    public ActionUserProfileFragment setGroupId(long groupId) {
      this.arguments.put("groupId", groupId);
      return this;
    }

    @NonNull
    public ActionUserProfileFragment setUserName(@NonNull String userName) {
      this.arguments.put("userName", userName);
      return this;
    }

    @NonNull
    public ActionUserProfileFragment setIsModal(boolean isModal) {
      this.arguments.put("isModal", isModal);
      return this;
    }

    @NonNull
    public ActionUserProfileFragment setIsShowingBackInsteadOfClose(
        boolean isShowingBackInsteadOfClose) {
      this.arguments.put("isShowingBackInsteadOfClose", isShowingBackInsteadOfClose);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Same fill-or-default pattern as the group wall builder, with all five keys always written.
      if (arguments.containsKey("userId")) {
        long userId = (long) arguments.get("userId");
        __result.putLong("userId", userId);
      } else {
        // -1L is what the destination receives when no user id was set.
        __result.putLong("userId", -1L);
      }
      if (arguments.containsKey("groupId")) {
        long groupId = (long) arguments.get("groupId");
        __result.putLong("groupId", groupId);
      } else {
        __result.putLong("groupId", -1L);
      }
      if (arguments.containsKey("userName")) {
        String userName = (String) arguments.get("userName");
        __result.putString("userName", userName);
      } else {
        __result.putString("userName", "/");
      }
      if (arguments.containsKey("isModal")) {
        boolean isModal = (boolean) arguments.get("isModal");
        __result.putBoolean("isModal", isModal);
      } else {
        // isModal defaults to true, unlike isShowingBackInsteadOfClose below, which defaults to
        // false.
        __result.putBoolean("isModal", true);
      }
      if (arguments.containsKey("isShowingBackInsteadOfClose")) {
        boolean isShowingBackInsteadOfClose = (boolean) arguments.get("isShowingBackInsteadOfClose");
        __result.putBoolean("isShowingBackInsteadOfClose", isShowingBackInsteadOfClose);
      } else {
        __result.putBoolean("isShowingBackInsteadOfClose", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_user_profile_fragment;
    }

    /**
     * Unboxes the stored Long, so setUserId must have run first; the -1 default applies only to
     * the Bundle.
     */
    @SuppressWarnings("unchecked")
    public long getUserId() {
      return (long) arguments.get("userId");
    }

    @SuppressWarnings("unchecked")
    public long getGroupId() {
      return (long) arguments.get("groupId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUserName() {
      return (String) arguments.get("userName");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsModal() {
      return (boolean) arguments.get("isModal");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsShowingBackInsteadOfClose() {
      return (boolean) arguments.get("isShowingBackInsteadOfClose");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionUserProfileFragment that = (ActionUserProfileFragment) object;
      // Key presence is checked before each value, so setUserId(-1) and an unset userId make
      // builders unequal even though both send -1.
      if (arguments.containsKey("userId") != that.arguments.containsKey("userId")) {
        return false;
      }
      if (getUserId() != that.getUserId()) {
        return false;
      }
      if (arguments.containsKey("groupId") != that.arguments.containsKey("groupId")) {
        return false;
      }
      if (getGroupId() != that.getGroupId()) {
        return false;
      }
      if (arguments.containsKey("userName") != that.arguments.containsKey("userName")) {
        return false;
      }
      if (getUserName() != null ? !getUserName().equals(that.getUserName()) : that.getUserName() != null) {
        return false;
      }
      if (arguments.containsKey("isModal") != that.arguments.containsKey("isModal")) {
        return false;
      }
      if (getIsModal() != that.getIsModal()) {
        return false;
      }
      if (arguments.containsKey("isShowingBackInsteadOfClose") != that.arguments.containsKey("isShowingBackInsteadOfClose")) {
        return false;
      }
      if (getIsShowingBackInsteadOfClose() != that.getIsShowingBackInsteadOfClose()) {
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
      // Folds the 64-bit id into an int by XOR of its upper and lower halves. For -1L both halves
      // are all ones, the XOR leaves 0xFFFFFFFF00000000, and the int cast keeps the low 32 bits,
      // giving 0.
      result = 31 * result + (int) (getUserId() ^ (getUserId() >>> 32));
      result = 31 * result + (int) (getGroupId() ^ (getGroupId() >>> 32));
      result = 31 * result + (getUserName() != null ? getUserName().hashCode() : 0);
      result = 31 * result + (getIsModal() ? 1 : 0);
      result = 31 * result + (getIsShowingBackInsteadOfClose() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionUserProfileFragment(actionId=" + getActionId() + "){"
          + "userId=" + getUserId()
          + ", " + "groupId=" + getGroupId()
          + ", " + "userName=" + getUserName()
          + ", " + "isModal=" + getIsModal()
          + ", " + "isShowingBackInsteadOfClose=" + getIsShowingBackInsteadOfClose()
          + "}";
    }
  }

  /**
   * Builder for the post likes action; all three ids default to 0 in the Bundle, not -1 as in the
   * profile and post details builders.
   */
  public static class ActionPostLikesFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionPostLikesFragment() {
    }

    @NonNull
    public ActionPostLikesFragment setGroupId(long groupId) {
      this.arguments.put("groupId", groupId);
      return this;
    }

    @NonNull
    public ActionPostLikesFragment setPostId(long postId) {
      this.arguments.put("postId", postId);
      return this;
    }

    /**
     * Setters may be called in any order and for any subset; getArguments supplies 0 for the rest.
     */
    @NonNull
    public ActionPostLikesFragment setCommentId(long commentId) {
      this.arguments.put("commentId", commentId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // With no setter called, the Bundle holds groupId, postId and commentId all equal to 0.
      Bundle __result = new Bundle();
      if (arguments.containsKey("groupId")) {
        long groupId = (long) arguments.get("groupId");
        __result.putLong("groupId", groupId);
      } else {
        __result.putLong("groupId", 0L);
      }
      if (arguments.containsKey("postId")) {
        long postId = (long) arguments.get("postId");
        __result.putLong("postId", postId);
      } else {
        __result.putLong("postId", 0L);
      }
      if (arguments.containsKey("commentId")) {
        long commentId = (long) arguments.get("commentId");
        __result.putLong("commentId", commentId);
      } else {
        __result.putLong("commentId", 0L);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_post_likes_fragment;
    }

    @SuppressWarnings("unchecked")
    public long getGroupId() {
      // Reads the map only; the 0 default from getArguments is not returned here, so setGroupId
      // must run first.
      return (long) arguments.get("groupId");
    }

    @SuppressWarnings("unchecked")
    public long getPostId() {
      return (long) arguments.get("postId");
    }

    @SuppressWarnings("unchecked")
    public long getCommentId() {
      return (long) arguments.get("commentId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionPostLikesFragment that = (ActionPostLikesFragment) object;
      // Same presence-then-value check as the other builders, so setPostId(0) and an unset postId
      // are unequal although both send 0.
      if (arguments.containsKey("groupId") != that.arguments.containsKey("groupId")) {
        return false;
      }
      if (getGroupId() != that.getGroupId()) {
        return false;
      }
      if (arguments.containsKey("postId") != that.arguments.containsKey("postId")) {
        return false;
      }
      if (getPostId() != that.getPostId()) {
        return false;
      }
      if (arguments.containsKey("commentId") != that.arguments.containsKey("commentId")) {
        return false;
      }
      if (getCommentId() != that.getCommentId()) {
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
      // Each long adds the XOR of its two 32-bit halves; postId 5 contributes 5, since its upper
      // half is 0.
      result = 31 * result + (int) (getGroupId() ^ (getGroupId() >>> 32));
      result = 31 * result + (int) (getPostId() ^ (getPostId() >>> 32));
      result = 31 * result + (int) (getCommentId() ^ (getCommentId() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPostLikesFragment(actionId=" + getActionId() + "){"
          + "groupId=" + getGroupId()
          + ", " + "postId=" + getPostId()
          + ", " + "commentId=" + getCommentId()
          + "}";
    }
  }

  /**
   * Builder for the post details action; unset values become -1 for postId and commentId, "/" for
   * json and title, and false for focusCommentEditor.
   */
  public static class ActionPostDetailsFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionPostDetailsFragment() {
    }

    @NonNull
    public ActionPostDetailsFragment setPostId(long postId) {
      this.arguments.put("postId", postId);
      return this;
    }

    @NonNull
    public ActionPostDetailsFragment setJson(@NonNull String json) {
      this.arguments.put("json", json);
      return this;
    }

    /**
     * Stores the flag for the Bundle, which sends false when this is not called.
     */
    @NonNull
    public ActionPostDetailsFragment setFocusCommentEditor(boolean focusCommentEditor) {
      this.arguments.put("focusCommentEditor", focusCommentEditor);
      return this;
    }

    @NonNull
    public ActionPostDetailsFragment setCommentId(long commentId) {
      this.arguments.put("commentId", commentId);
      return this;
    }

    @NonNull
    public ActionPostDetailsFragment setTitle(@NonNull String title) {
      this.arguments.put("title", title);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Five keys are always written, each with the set value or its default, in the order the
      // setters are declared.
      Bundle __result = new Bundle();
      if (arguments.containsKey("postId")) {
        long postId = (long) arguments.get("postId");
        __result.putLong("postId", postId);
      } else {
        __result.putLong("postId", -1L);
      }
      if (arguments.containsKey("json")) {
        String json = (String) arguments.get("json");
        __result.putString("json", json);
      } else {
        // Both string arguments fall back to "/" rather than being left out of the Bundle.
        __result.putString("json", "/");
      }
      if (arguments.containsKey("focusCommentEditor")) {
        boolean focusCommentEditor = (boolean) arguments.get("focusCommentEditor");
        __result.putBoolean("focusCommentEditor", focusCommentEditor);
      } else {
        __result.putBoolean("focusCommentEditor", false);
      }
      if (arguments.containsKey("commentId")) {
        long commentId = (long) arguments.get("commentId");
        __result.putLong("commentId", commentId);
      } else {
        __result.putLong("commentId", -1L);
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
      return R.id.action_post_details_fragment;
    }

    @SuppressWarnings("unchecked")
    public long getPostId() {
      return (long) arguments.get("postId");
    }

    /**
     * Returns whatever setJson stored, or null if it was never called; the "/" default exists only
     * in getArguments.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getJson() {
      return (String) arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    public boolean getFocusCommentEditor() {
      return (boolean) arguments.get("focusCommentEditor");
    }

    @SuppressWarnings("unchecked")
    public long getCommentId() {
      return (long) arguments.get("commentId");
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
      ActionPostDetailsFragment that = (ActionPostDetailsFragment) object;
      // Key presence, then value, for each of the five arguments, in the same order as
      // getArguments.
      if (arguments.containsKey("postId") != that.arguments.containsKey("postId")) {
        return false;
      }
      if (getPostId() != that.getPostId()) {
        return false;
      }
      if (arguments.containsKey("json") != that.arguments.containsKey("json")) {
        return false;
      }
      // json and title use the null-aware comparison; the ids and the flag compare as primitives.
      if (getJson() != null ? !getJson().equals(that.getJson()) : that.getJson() != null) {
        return false;
      }
      if (arguments.containsKey("focusCommentEditor") != that.arguments.containsKey("focusCommentEditor")) {
        return false;
      }
      if (getFocusCommentEditor() != that.getFocusCommentEditor()) {
        return false;
      }
      if (arguments.containsKey("commentId") != that.arguments.containsKey("commentId")) {
        return false;
      }
      if (getCommentId() != that.getCommentId()) {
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
      // postId and commentId are folded with the upper-half XOR, while json and title add 0 when
      // null.
      result = 31 * result + (int) (getPostId() ^ (getPostId() >>> 32));
      result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
      result = 31 * result + (getFocusCommentEditor() ? 1 : 0);
      result = 31 * result + (int) (getCommentId() ^ (getCommentId() >>> 32));
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Lists the map values in setter order after the action id.
     */
    @Override
    public String toString() {
      return "ActionPostDetailsFragment(actionId=" + getActionId() + "){"
          + "postId=" + getPostId()
          + ", " + "json=" + getJson()
          + ", " + "focusCommentEditor=" + getFocusCommentEditor()
          + ", " + "commentId=" + getCommentId()
          + ", " + "title=" + getTitle()
          + "}";
    }
  }
}
