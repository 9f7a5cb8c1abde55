/*
 * Builds the navigation actions that leave the tasks screen, as NavDirections objects that pair a
 * destination action id with an argument Bundle. The two nested action classes gather arguments
 * through chained setters into a private map, and getArguments turns that map into a Bundle,
 * writing "/" for an unset string and 0 for an unset id. The other three factories hand the work
 * to LeaderboardNavigationGraphDirections, so those actions are shared with the rest of the graph.
 * A caller creates an action, sets its arguments, then passes it to a navigation controller.
 */
package com.dalmetix.motimate.ui.fragments.tasks;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.LeaderboardNavigationGraphDirections;
import com.dalmetix.motimate.R;

import java.util.HashMap;

public class TasksFragmentDirections {
  /**
   * The constructor is private, so callers reach actions only through the static factory methods.
   */
  private TasksFragmentDirections() {
  }

  @NonNull
  public static ActionSentTaskDetailsFragment actionSentTaskDetailsFragment() {
    // Each call returns a new action with no arguments set, so the Bundle carries json "/" until
    // setJson is called.
    return new ActionSentTaskDetailsFragment();
  }

  @NonNull
  public static ActionTaskInboxDetails actionTaskInboxDetails() {
    return new ActionTaskInboxDetails();
  }

  @NonNull
  public static LeaderboardNavigationGraphDirections.ActionTasksOptionPicker actionTasksOptionPicker() {
    // The graph-level type is returned unchanged, so callers get its own setters and defaults
    // rather than ones defined here.
    return LeaderboardNavigationGraphDirections.actionTasksOptionPicker();
  }

  @NonNull
  public static NavDirections actionTasksOptionIconPicker() {
    return LeaderboardNavigationGraphDirections.actionTasksOptionIconPicker();
  }

  @NonNull
  public static LeaderboardNavigationGraphDirections.ActionTaskNew actionTaskNew(String[] values) {
    return LeaderboardNavigationGraphDirections.actionTaskNew(values);
  }

  /**
   * An action whose only argument is a json string, bound to the action_sent_task_details_fragment
   * id.
   */
  public static class ActionSentTaskDetailsFragment implements NavDirections {
    /**
     * The map holds only the keys that setters have stored, so a missing key stands for "not set";
     * equals and getArguments both depend on that difference.
     */
    private final HashMap arguments = new HashMap();

    private ActionSentTaskDetailsFragment() {
    }

    @NonNull
    public ActionSentTaskDetailsFragment setJson(@NonNull String json) {
      // The @NonNull annotation does not block null at runtime, so this check throws
      // IllegalArgumentException and a null never reaches the map.
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("json", json);
      // Returning this allows chaining, for example
      // actionTaskInboxDetails().setUrn(u).setJson(j).setId(5).
      return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // A missing key is written as "/", so the receiving side always finds a json entry.
      if (arguments.containsKey("json")) {
        String json = (String) arguments.get("json");
        __result.putString("json", json);
      } else {
        __result.putString("json", "/");
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_sent_task_details_fragment;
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
      ActionSentTaskDetailsFragment that = (ActionSentTaskDetailsFragment) object;
      // Key presence is compared before the values, so an action with json set to "/" is not equal
      // to one that never had json set, even though both produce the same Bundle.
      if (arguments.containsKey("json") != that.arguments.containsKey("json")) {
        return false;
      }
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
      // The null check gives an unset json a hash contribution of 0, which matches equals treating
      // two unset values as the same.
      result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSentTaskDetailsFragment(actionId=" + getActionId() + "){"
          + "json=" + getJson()
          + "}";
    }
  }
  /**
   * An action carrying urn, json and id, bound to the action_task_inbox_details id; its arguments
   * and defaults match what InboxTaskDetailsFragmentArgs reads back.
   */
  public static class ActionTaskInboxDetails implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionTaskInboxDetails() {
    }

    @NonNull
    public ActionTaskInboxDetails setUrn(@NonNull String urn) {
      if (urn == null) {
        throw new IllegalArgumentException("Argument \"urn\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("urn", urn);
      return this;
    }

    @NonNull
    public ActionTaskInboxDetails setJson(@NonNull String json) {
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("json", json);
      return this;
    }

    @NonNull
    public ActionTaskInboxDetails setId(long id) {
      // The long is boxed to a Long in the raw map, and getArguments and getId unbox it with a
      // (long) cast.
      this.arguments.put("id", id);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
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
      if (arguments.containsKey("id")) {
        long id = (long) arguments.get("id");
        __result.putLong("id", id);
      } else {
        // An unset id becomes 0 in the Bundle, the same default used when the receiving side reads
        // a Bundle that has no id key.
        __result.putLong("id", 0L);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_task_inbox_details;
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
    public long getId() {
      return (long) arguments.get("id");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionTaskInboxDetails that = (ActionTaskInboxDetails) object;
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
      // As with urn and json, a stored id of 0 and an unset id are unequal even though their
      // Bundles match.
      if (arguments.containsKey("id") != that.arguments.containsKey("id")) {
        return false;
      }
      if (getId() != that.getId()) {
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
      // The 64-bit id is folded into 32 bits by XOR-ing its high half into its low half; for id
      // 4294967296 (1 shifted left 32), 4294967296 ^ 1 cast to int gives 1.
      result = 31 * result + (int)(getId() ^ (getId() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionTaskInboxDetails(actionId=" + getActionId() + "){"
          + "urn=" + getUrn()
          + ", json=" + getJson()
          + ", id=" + getId()
          + "}";
    }
  }
}
