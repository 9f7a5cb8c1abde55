/*
 * Builds the navigation actions that leave the wall search results screen. The post details action
 * is defined here as a class holding up to five optional arguments; getArguments turns them into a
 * Bundle, filling -1 for absent ids, false for the editor flag and "/" for absent strings. The
 * other static methods forward to PulseNavigationGraphDirections and return its objects unchanged.
 * equals, hashCode and toString cover every argument together with the action id.
 */
package com.dalmetix.motimate.ui.fragments.pulse.search;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.PulseNavigationGraphDirections;
import com.dalmetix.motimate.R;

import java.util.HashMap;

public class WallSearchResultsFragmentDirections {
  private WallSearchResultsFragmentDirections() {
  }

  /**
   * Returns a fresh action with no arguments set; setters chain on it before it is handed to
   * navigation.
   */
  @NonNull
  public static ActionPostDetailsFragment actionPostDetailsFragment() {
    return new ActionPostDetailsFragment();
  }

  /**
   * This method and the rest only delegate, so their ids and defaults come from
   * PulseNavigationGraphDirections.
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

  @NonNull
  public static PulseNavigationGraphDirections.ActionWallPostNew actionWallPostNew(
      @Nullable String[] initialImages) {
    return PulseNavigationGraphDirections.actionWallPostNew(initialImages);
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
   * Navigation action to the post details destination; its arguments are a post id, a JSON string,
   * an editor-focus flag, a comment id and a title.
   */
  public static class ActionPostDetailsFragment implements NavDirections {
    /**
     * Holds only the arguments set through setters; getArguments supplies the defaults for the
     * rest.
     */
    private final HashMap arguments = new HashMap();

    private ActionPostDetailsFragment() {
    }

    @NonNull
    public ActionPostDetailsFragment setPostId(long postId) {
      // Stored boxed as Long; getPostId and getArguments cast it back to a primitive.
      this.arguments.put("postId", postId);
      return this;
    }

    @NonNull
    public ActionPostDetailsFragment setJson(@NonNull String json) {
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
      Bundle __result = new Bundle();
      if (arguments.containsKey("postId")) {
        long postId = (long) arguments.get("postId");
        __result.putLong("postId", postId);
      } else {
        // An unset postId is sent as -1, and the same -1 is used for an unset commentId below.
        __result.putLong("postId", -1L);
      }
      if (arguments.containsKey("json")) {
        String json = (String) arguments.get("json");
        __result.putString("json", json);
      } else {
        // Unset string arguments, json here and title further down, are sent as "/".
        __result.putString("json", "/");
      }
      if (arguments.containsKey("focusCommentEditor")) {
        boolean focusCommentEditor = (boolean) arguments.get("focusCommentEditor");
        __result.putBoolean("focusCommentEditor", focusCommentEditor);
      } else {
        // An unset focusCommentEditor is sent as false.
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
      // Fixed id of the action that leads to the post details destination.
      return R.id.action_post_details_fragment;
    }

    @SuppressWarnings("unchecked")
    public long getPostId() {
      return (long) arguments.get("postId");
    }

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
      // Each argument is checked for presence and then for value, in declaration order, and the
      // first mismatch returns false.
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
      // Folds the 64-bit id into 32 bits by XOR of its high and low halves; for the default -1 the
      // halves cancel, so this step adds 0.
      result = 31 * result + (int) (getPostId() ^ (getPostId() >>> 32));
      result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
      result = 31 * result + (getFocusCommentEditor() ? 1 : 0);
      // The comment id is folded into 32 bits the same way as the post id.
      result = 31 * result + (int) (getCommentId() ^ (getCommentId() >>> 32));
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      // Adding the action id last keeps the hash in line with equals, which also compares it.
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
