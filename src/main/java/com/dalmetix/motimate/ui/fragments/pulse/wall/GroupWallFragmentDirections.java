/*
 * Builds the navigation actions that lead away from the group wall screen. Three of them, for post
 * likes, user profile and post details, are defined here as mutable NavDirections. Each collects
 * caller-set arguments in a map and turns them into a Bundle, with a default for every unset key.
 * The rest forward to PulseNavigationGraphDirections. A caller gets a fresh action from a static
 * factory, chains setters, and hands it to navigation, which reads getActionId and getArguments;
 * equals and hashCode cover the arguments and the action id, so actions compare by value.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.PulseNavigationGraphDirections;
import com.dalmetix.motimate.R;

import java.util.HashMap;

/**
 * Holds only static factories; the private constructor prevents instances.
 */
public class GroupWallFragmentDirections {
  private GroupWallFragmentDirections() {
  }

  @NonNull
  public static ActionPostLikesFragment actionPostLikesFragment() {
    // Each factory call returns a new, empty action, so arguments set on one never carry over to
    // the next.
    return new ActionPostLikesFragment();
  }

  @NonNull
  public static ActionUserProfileFragment actionUserProfileFragment() {
    return new ActionUserProfileFragment();
  }

  @NonNull
  public static ActionPostDetailsFragment actionPostDetailsFragment() {
    return new ActionPostDetailsFragment();
  }

  @NonNull
  public static NavDirections actionPulseSettingsFragment() {
    // Forwards to the graph-level factory, so every screen that uses this action gets the same
    // definition.
    return PulseNavigationGraphDirections.actionPulseSettingsFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionPulseGroupSettingsFragment actionPulseGroupSettingsFragment(
      ) {
    // The returned type is the graph's own class, not the settings screen's
    // ActionPulseGroupSettingsFragment, although both have that name.
    return PulseNavigationGraphDirections.actionPulseGroupSettingsFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionWallPostNew actionWallPostNew(
      @Nullable String[] postType) {
    // postType may be null and is passed through unchanged.
    return PulseNavigationGraphDirections.actionWallPostNew(postType);
  }

  @NonNull
  public static NavDirections actionGifSearchFragment() {
    // Takes no arguments and returns the plain NavDirections from the graph class.
    return PulseNavigationGraphDirections.actionGifSearchFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionContentEditFragment actionContentEditFragment(
      ) {
    return PulseNavigationGraphDirections.actionContentEditFragment();
  }

  public static class ActionPostLikesFragment implements NavDirections {
    /**
     * Holds only the keys a caller has set; getArguments fills in the rest, and equals compares
     * presence as well as value.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from actionPostLikesFragment.
     */
    private ActionPostLikesFragment() {
    }

    @NonNull
    public ActionPostLikesFragment setGroupId(long groupId) {
      // The long is boxed to Long in the raw map, then unboxed again by getGroupId and
      // getArguments.
      this.arguments.put("groupId", groupId);
      return this;
    }

    @NonNull
    public ActionPostLikesFragment setPostId(long postId) {
      this.arguments.put("postId", postId);
      return this;
    }

    @NonNull
    public ActionPostLikesFragment setCommentId(long commentId) {
      this.arguments.put("commentId", commentId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("groupId")) {
        long groupId = (long) arguments.get("groupId");
        __result.putLong("groupId", groupId);
      } else {
        // An unset id falls back to 0 here, while the profile and post-details actions below use
        // -1 as their default.
        __result.putLong("groupId", 0);
      }
      if (arguments.containsKey("postId")) {
        long postId = (long) arguments.get("postId");
        __result.putLong("postId", postId);
      } else {
        __result.putLong("postId", 0);
      }
      if (arguments.containsKey("commentId")) {
        long commentId = (long) arguments.get("commentId");
        __result.putLong("commentId", commentId);
      } else {
        __result.putLong("commentId", 0);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_post_likes_fragment;
    }

    @SuppressWarnings("unchecked")
    public long getGroupId() {
      // Unboxes the stored Long, so setGroupId must have been called first; the default of 0
      // exists only in getArguments.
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
      // Presence is compared before value, so an action with groupId set to 0 is not equal to one
      // never given a groupId, although both yield the same Bundle.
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
      // Folds each long into an int by XORing its high and low halves: 5 stays 5, and -1 gives
      // 0xFFFFFFFF00000000, which truncates to 0.
      result = 31 * result + (int) (getGroupId() ^ (getGroupId() >>> 32));
      result = 31 * result + (int) (getPostId() ^ (getPostId() >>> 32));
      result = 31 * result + (int) (getCommentId() ^ (getCommentId() >>> 32));
      // The action id is added last, so each action class mixes its own constant into the hash.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPostLikesFragment(actionId=" + getActionId() + "){"
          + "groupId=" + getGroupId()
          + ", postId=" + getPostId()
          + ", commentId=" + getCommentId()
          + "}";
    }
  }

  /**
   * Has five optional arguments, each defaulted in getArguments: both ids to -1, userName to "/",
   * isModal to true and isShowingBackInsteadOfClose to false.
   */
  public static class ActionUserProfileFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionUserProfileFragment() {
    }

    @NonNull
    public ActionUserProfileFragment setUserId(long userId) {
      // Setting a value equal to its default still marks the key as set, which matters to equals
      // but not to getArguments.
      this.arguments.put("userId", userId);
      return this;
    }

    @NonNull
    public ActionUserProfileFragment setGroupId(long groupId) {
      this.arguments.put("groupId", groupId);
      return this;
    }

    @NonNull
    public ActionUserProfileFragment setUserName(@Nullable String userName) {
      // Unlike the setter on the settings action, this accepts and stores null, so the key counts
      // as set and getArguments writes a null string rather than "/".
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
      // Writes every key, set or not, so the receiving screen can read each one without checking
      // for it; values the caller set replace the defaults.
      Bundle __result = new Bundle();
      // For example, an action with only setUserId(42) yields userId 42, groupId -1, userName "/",
      // isModal true and isShowingBackInsteadOfClose false.
      if (arguments.containsKey("userId")) {
        long userId = (long) arguments.get("userId");
        __result.putLong("userId", userId);
      } else {
        __result.putLong("userId", -1);
      }
      if (arguments.containsKey("groupId")) {
        long groupId = (long) arguments.get("groupId");
        __result.putLong("groupId", groupId);
      } else {
        __result.putLong("groupId", -1);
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
        // A profile opened without setIsModal gets true in its Bundle.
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
    @IdRes
    public int getActionId() {
      return R.id.action_user_profile_fragment;
    }

    @SuppressWarnings("unchecked")
    public long getUserId() {
      return (long) arguments.get("userId");
    }

    @SuppressWarnings("unchecked")
    public long getGroupId() {
      return (long) arguments.get("groupId");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getUserName() {
      // Returns null both after setUserName(null) and when userName was never set, so this getter
      // cannot tell the two cases apart; equals can, through its presence check.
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
      if (arguments.containsKey("userId") != that.arguments.containsKey("userId")) {
        return false;
      }
      // The getters unbox to primitive longs, so != compares the values rather than the boxed Long
      // objects in the map.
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
      // Null-safe comparison: two null names match, but a null and a non-null name do not.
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
      result = 31 * result + (int) (getUserId() ^ (getUserId() >>> 32));
      result = 31 * result + (int) (getGroupId() ^ (getGroupId() >>> 32));
      // A null userName adds 0 to the hash.
      result = 31 * result + (getUserName() != null ? getUserName().hashCode() : 0);
      result = 31 * result + (getIsModal() ? 1 : 0);
      result = 31 * result + (getIsShowingBackInsteadOfClose() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Reads every getter, so like them it expects each argument to have been set.
      return "ActionUserProfileFragment(actionId=" + getActionId() + "){"
          + "userId=" + getUserId()
          + ", groupId=" + getGroupId()
          + ", userName=" + getUserName()
          + ", isModal=" + getIsModal()
          + ", isShowingBackInsteadOfClose=" + getIsShowingBackInsteadOfClose()
          + "}";
    }
  }

  /**
   * Has five arguments: postId and commentId default to -1, json and title to "/", and
   * focusCommentEditor to false.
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
    public ActionPostDetailsFragment setJson(@Nullable String json) {
      // json, like title, accepts null; a stored null is written to the Bundle as it is and is not
      // replaced by "/".
      this.arguments.put("json", json);
      return this;
    }

    @NonNull
    public ActionPostDetailsFragment setFocusCommentEditor(boolean focusCommentEditor) {
      this.arguments.put("focusCommentEditor", focusCommentEditor);
      return this;
    }

    @NonNull
    public ActionPostDetailsFragment setCommentId(long commentId) {
      // commentId is independent of postId; a caller may set either, both or neither, and each
      // falls back to -1 on its own.
      this.arguments.put("commentId", commentId);
      return this;
    }

    @NonNull
    public ActionPostDetailsFragment setTitle(@Nullable String title) {
      this.arguments.put("title", title);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Each of the five keys is always written, so the receiving screen never finds one missing.
      Bundle __result = new Bundle();
      if (arguments.containsKey("postId")) {
        long postId = (long) arguments.get("postId");
        __result.putLong("postId", postId);
      } else {
        __result.putLong("postId", -1);
      }
      if (arguments.containsKey("json")) {
        String json = (String) arguments.get("json");
        __result.putString("json", json);
      } else {
        __result.putString("json", "/");
      }
      if (arguments.containsKey("focusCommentEditor")) {
        boolean focusCommentEditor = (boolean) arguments.get("focusCommentEditor");
        __result.putBoolean("focusCommentEditor", focusCommentEditor);
      } else {
        // The comment editor stays unfocused unless the caller sets focusCommentEditor.
        __result.putBoolean("focusCommentEditor", false);
      }
      if (arguments.containsKey("commentId")) {
        long commentId = (long) arguments.get("commentId");
        __result.putLong("commentId", commentId);
      } else {
        __result.putLong("commentId", -1);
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
      // Navigation uses this id to find the target destination in the graph and passes the Bundle
      // from getArguments to it.
      return R.id.action_post_details_fragment;
    }

    @SuppressWarnings("unchecked")
    public long getPostId() {
      return (long) arguments.get("postId");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getJson() {
      return (String) arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    public boolean getFocusCommentEditor() {
      // Unboxes the stored Boolean, so setFocusCommentEditor must have been called first.
      return (boolean) arguments.get("focusCommentEditor");
    }

    @SuppressWarnings("unchecked")
    public long getCommentId() {
      return (long) arguments.get("commentId");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getTitle() {
      // Returns null both for an explicit null title and for no title at all; getArguments turns
      // only the second case into "/".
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
      if (arguments.containsKey("postId") != that.arguments.containsKey("postId")) {
        return false;
      }
      if (getPostId() != that.getPostId()) {
        return false;
      }
      if (arguments.containsKey("json") != that.arguments.containsKey("json")) {
        return false;
      }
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
      // Fields are mixed in the same order that equals checks them; a null json or title adds 0.
      result = 31 * result + (int) (getPostId() ^ (getPostId() >>> 32));
      result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
      result = 31 * result + (getFocusCommentEditor() ? 1 : 0);
      result = 31 * result + (int) (getCommentId() ^ (getCommentId() >>> 32));
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPostDetailsFragment(actionId=" + getActionId() + "){"
          + "postId=" + getPostId()
          + ", json=" + getJson()
          + ", focusCommentEditor=" + getFocusCommentEditor()
          + ", commentId=" + getCommentId()
          + ", title=" + getTitle()
          + "}";
    }
  }
}
