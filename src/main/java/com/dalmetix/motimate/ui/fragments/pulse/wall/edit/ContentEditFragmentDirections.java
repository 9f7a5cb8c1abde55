/*
 * Provides the navigation actions that can start from the content edit screen.
 * actionLinkEditFragment makes a local ActionLinkEditFragment whose title and link are then set
 * through chained setters. The other six factories return whatever the same-named
 * PulseNavigationGraphDirections methods return. The private constructor leaves the class as a
 * holder of static factories only.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.edit;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.PulseNavigationGraphDirections;
import com.dalmetix.motimate.R;

import java.util.HashMap;

public class ContentEditFragmentDirections {
  private ContentEditFragmentDirections() {
  }

  @NonNull
  public static ActionLinkEditFragment actionLinkEditFragment() {
    return new ActionLinkEditFragment();
  }

  @NonNull
  public static NavDirections actionPulseSettingsFragment() {
    return PulseNavigationGraphDirections.actionPulseSettingsFragment();
  }

  @NonNull
  public static PulseNavigationGraphDirections.ActionPulseGroupSettingsFragment actionPulseGroupSettingsFragment() {
    return PulseNavigationGraphDirections.actionPulseGroupSettingsFragment();
  }

  /**
   * Passes postedContentPair through unchanged, null included.
   */
  @NonNull
  public static PulseNavigationGraphDirections.ActionWallPostNew actionWallPostNew(@Nullable String[] postedContentPair) {
    return PulseNavigationGraphDirections.actionWallPostNew(postedContentPair);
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

  /**
   * Carries optional title and link strings for the link edit action, keyed by name in an untyped
   * map that starts empty.
   */
  public static class ActionLinkEditFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionLinkEditFragment() {
    }

    /**
     * Refuses null; setting the same key twice keeps the last value.
     */
    @SuppressWarnings("unchecked")
    public ActionLinkEditFragment setTitle(@NonNull String title) {
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      return this;
    }

    @SuppressWarnings("unchecked")
    public ActionLinkEditFragment setLink(@NonNull String link) {
      if (link == null) {
        throw new IllegalArgumentException("Argument \"link\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("link", link);
      return this;
    }

    /**
     * Builds a new Bundle on each call and writes "/" for either key that was never set, so the
     * destination always receives both keys.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("title")) {
        String title = (String) arguments.get("title");
        __result.putString("title", title);
      } else {
        __result.putString("title", "/");
      }
      if (arguments.containsKey("link")) {
        String link = (String) arguments.get("link");
        __result.putString("link", link);
      } else {
        __result.putString("link", "/");
      }
      return __result;
    }

    /**
     * Returns a fixed action id, which equals and hashCode also include.
     */
    @Override
    public int getActionId() {
      return R.id.action_link_edit_fragment;
    }

    /**
     * Returns the set value, or null before setTitle is called, because only getArguments
     * substitutes the "/" default.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getTitle() {
      return (String) arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getLink() {
      return (String) arguments.get("link");
    }

    /**
     * Matches on the presence and value of title and link, then on the action id.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionLinkEditFragment that = (ActionLinkEditFragment) object;
      if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
        return false;
      }
      if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
        return false;
      }
      if (arguments.containsKey("link") != that.arguments.containsKey("link")) {
        return false;
      }
      if (getLink() != null ? !getLink().equals(that.getLink()) : that.getLink() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * With neither key set, both strings add 0, so the steps give 31, then 961, then 29791 plus
     * the action id.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + (getLink() != null ? getLink().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLinkEditFragment(actionId=" + getActionId() + "){"
          + "title=" + getTitle()
          + ", link=" + getLink()
          + "}";
    }
  }
}
