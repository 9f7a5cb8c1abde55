/*
 * Supplies the navigation actions that can be taken from the likes screen. The action to a user
 * profile is defined here as ActionUserProfileFragment. It stores its optional arguments in a map
 * and turns them into a Bundle, with defaults, when the navigator asks for them. The other static
 * methods return whatever the PulseNavigationGraphDirections factory of the same name returns, so
 * their ids and arguments are defined there. The class has only static members and a private
 * constructor.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.likes;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.PulseNavigationGraphDirections;
import com.dalmetix.motimate.R;

import java.util.HashMap;

public class WallPostLikesFragmentDirections {
  private WallPostLikesFragmentDirections() {
  }

  @NonNull
  public static ActionUserProfileFragment actionUserProfileFragment() {
    // Returns a fresh action with no arguments set. Callers chain setters on it before handing it
    // to the navigator, and any argument left unset is filled in by getArguments.
    return new ActionUserProfileFragment();
  }

  @NonNull
  public static NavDirections actionPulseSettingsFragment() {
    // Delegates unchanged to the graph-level factory; the return type is whatever that factory
    // declares.
    return PulseNavigationGraphDirections.actionPulseSettingsFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionPulseGroupSettingsFragment actionPulseGroupSettingsFragment() {
    return PulseNavigationGraphDirections.actionPulseGroupSettingsFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionWallPostNew actionWallPostNew(@NonNull String[] activities) {
    // Passes the activities array straight through; the array is declared non-null but is not
    // checked here.
    return PulseNavigationGraphDirections.actionWallPostNew(activities);
  }

  @NonNull
  public static NavDirections actionGifSearchFragment() {
    return PulseNavigationGraphDirections.actionGifSearchFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionContentEditFragment actionContentEditFragment() {
    return PulseNavigationGraphDirections.actionContentEditFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionPostDetailsFragment actionPostDetailsFragment() {
    return PulseNavigationGraphDirections.actionPostDetailsFragment();
  }

  public static class ActionUserProfileFragment implements NavDirections {
    /**
     * Only keys whose setters were called are present. getArguments supplies defaults for the
     * rest, so whether a key is absent matters.
     */
    private final HashMap arguments = new HashMap();

    private ActionUserProfileFragment() {
    }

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
    public ActionUserProfileFragment setUserName(String userName) {
      // There is no null check here, so a null name is stored and later written into the Bundle as
      // null.
      this.arguments.put("userName", userName);
      return this;
    }

    @NonNull
    public ActionUserProfileFragment setIsModal(boolean isModal) {
      this.arguments.put("isModal", isModal);
      return this;
    }

    @NonNull
    public ActionUserProfileFragment setIsShowingBackInsteadOfClose(boolean isShowingBackInsteadOfClose) {
      this.arguments.put("isShowingBackInsteadOfClose", isShowingBackInsteadOfClose);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Builds a new Bundle on each call with all five keys always present: userId and groupId
      // default to -1, userName to "/", isModal to true and isShowingBackInsteadOfClose to false.
      // For example, after only setUserId(42) the bundle holds userId 42, groupId -1, userName
      // "/", isModal true and isShowingBackInsteadOfClose false.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("userId")) {
        long userId = (long) arguments.get("userId");
        __outBundle.putLong("userId", userId);
      } else {
        __outBundle.putLong("userId", -1L);
      }
      if (arguments.containsKey("groupId")) {
        long groupId = (long) arguments.get("groupId");
        __outBundle.putLong("groupId", groupId);
      } else {
        __outBundle.putLong("groupId", -1L);
      }
      if (arguments.containsKey("userName")) {
        String userName = (String) arguments.get("userName");
        __outBundle.putString("userName", userName);
      } else {
        __outBundle.putString("userName", "/");
      }
      if (arguments.containsKey("isModal")) {
        boolean isModal = (boolean) arguments.get("isModal");
        __outBundle.putBoolean("isModal", isModal);
      } else {
        __outBundle.putBoolean("isModal", true);
      }
      if (arguments.containsKey("isShowingBackInsteadOfClose")) {
        boolean isShowingBackInsteadOfClose = (boolean) arguments.get("isShowingBackInsteadOfClose");
        __outBundle.putBoolean("isShowingBackInsteadOfClose", isShowingBackInsteadOfClose);
      } else {
        __outBundle.putBoolean("isShowingBackInsteadOfClose", false);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      // Names this action within the navigation graph; equals and hashCode include it as well.
      return R.id.action_user_profile_fragment;
    }

    @SuppressWarnings("unchecked")
    public long getUserId() {
      // Reads the map directly rather than the defaults that getArguments applies, so it reflects
      // only what a setter stored.
      return (long) arguments.get("userId");
    }

    @SuppressWarnings("unchecked")
    public long getGroupId() {
      return (long) arguments.get("groupId");
    }

    @SuppressWarnings("unchecked")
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
      // Key presence is compared before each value, so two actions are equal only when the same
      // setters were called with equal values. A value explicitly set to its default still differs
      // from an unset one.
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
      // Compares the names with null handled: two null names match, while a null name and a
      // non-null name do not.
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
      // Uses the same multiplier-31 fold as the argument classes. Each long is reduced by XORing
      // its two halves, each boolean counts as 1 or 0, a null name counts as 0, and the action id
      // is mixed in last.
      result = 31 * result + (int)(getUserId() ^ (getUserId() >>> 32));
      result = 31 * result + (int)(getGroupId() ^ (getGroupId() >>> 32));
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
          + ", groupId=" + getGroupId()
          + ", userName=" + getUserName()
          + ", isModal=" + getIsModal()
          + ", isShowingBackInsteadOfClose=" + getIsShowingBackInsteadOfClose()
          + "}";
    }
  }
}
