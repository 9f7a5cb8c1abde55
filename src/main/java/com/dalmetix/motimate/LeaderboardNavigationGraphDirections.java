/*
 * Builds navigation directions for four leaderboard-graph actions. Static factories return either
 * a bare ActionOnlyNavDirections or one of three NavDirections classes whose setters record named
 * arguments in a private map. A caller chains setters on the returned object and hands it to
 * navigation, which reads getActionId and getArguments. getArguments fills any argument that was
 * never set with a fixed default. The getters, equals, hashCode and toString read only the map,
 * and equals also compares which keys were set.
 */
package com.dalmetix.motimate;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Holds only static factories and the nested direction classes, and its private constructor keeps
 * it from being instantiated.
 */
public class LeaderboardNavigationGraphDirections {

  private LeaderboardNavigationGraphDirections() {
  }

  @NonNull
  public static ActionTasksOptionPicker actionTasksOptionPicker() {
    return new ActionTasksOptionPicker();
  }

  @NonNull
  public static NavDirections actionTasksOptionIconPicker() {
    // The icon picker action carries no arguments, so a plain ActionOnlyNavDirections holding only
    // the action id is enough.
    return new ActionOnlyNavDirections(R.id.action_tasks_option_icon_picker);
  }

  @NonNull
  public static ActionTaskNew actionTaskNew(@NonNull String[] attachments) {
    // attachments is the one argument this action takes up front rather than through a setter, and
    // it is stored as given.
    return new ActionTaskNew(attachments);
  }

  @NonNull
  public static ActionTaskInboxDetails actionTaskInboxDetails() {
    return new ActionTaskInboxDetails();
  }

  public static class ActionTasksOptionPicker implements NavDirections {
    /**
     * Maps argument name to value. A key exists only after its setter has run, which is how
     * getArguments and equals tell a set argument from an unset one.
     */
    private final HashMap arguments = new HashMap();

    private ActionTasksOptionPicker() {
    }

    @NonNull
    public ActionTasksOptionPicker setJson(@NonNull String json) {
      // @NonNull is only an annotation and stops nothing at runtime, so String setters check
      // explicitly and throw rather than store null.
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("json", json);
      return this;
    }

    @NonNull
    public ActionTasksOptionPicker setIsNewOption(boolean isNewOption) {
      // The boolean is autoboxed for the raw map, and getArguments and the getter unbox it again
      // with a cast.
      this.arguments.put("isNewOption", isNewOption);
      return this;
    }

    @NonNull
    public ActionTasksOptionPicker setIsRemoveAllowed(boolean isRemoveAllowed) {
      this.arguments.put("isRemoveAllowed", isRemoveAllowed);
      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on every call, and every key is written: the stored value if set,
      // otherwise '/' for json, false for isNewOption and true for isRemoveAllowed. For example,
      // after only setIsNewOption(true), the Bundle holds json='/', isNewOption=true and
      // isRemoveAllowed=true.
      Bundle __result = new Bundle();
      if (arguments.containsKey("json")) {
        String json = (String) arguments.get("json");
        __result.putString("json", json);
      }
      else {
        __result.putString("json", "/");
      }
      if (arguments.containsKey("isNewOption")) {
        boolean isNewOption = (boolean) arguments.get("isNewOption");
        __result.putBoolean("isNewOption", isNewOption);
      }
      else {
        __result.putBoolean("isNewOption", false);
      }
      if (arguments.containsKey("isRemoveAllowed")) {
        boolean isRemoveAllowed = (boolean) arguments.get("isRemoveAllowed");
        __result.putBoolean("isRemoveAllowed", isRemoveAllowed);
      }
      else {
        __result.putBoolean("isRemoveAllowed", true);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_tasks_option_picker;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getJson() {
      return (String) arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsNewOption() {
      // Call setIsNewOption first. The default exists only in getArguments, so for an unset key
      // get returns null and unboxing it throws NullPointerException.
      return (boolean) arguments.get("isNewOption");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsRemoveAllowed() {
      // Same precondition as getIsNewOption: setIsRemoveAllowed must have been called first, or
      // the unboxing throws.
      return (boolean) arguments.get("isRemoveAllowed");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionTasksOptionPicker that = (ActionTasksOptionPicker) object;
      // Presence is compared before value. A picker with setIsNewOption(false) is therefore not
      // equal to one where it was never set, even though both produce the same Bundle.
      if (arguments.containsKey("json") != that.arguments.containsKey("json")) {
        return false;
      }
      if (getJson() != null ? !getJson().equals(that.getJson()) : that.getJson() != null) {
        return false;
      }
      if (arguments.containsKey("isNewOption") != that.arguments.containsKey("isNewOption")) {
        return false;
      }
      if (getIsNewOption() != that.getIsNewOption()) {
        return false;
      }
      if (arguments.containsKey("isRemoveAllowed") != that.arguments.containsKey("isRemoveAllowed")) {
        return false;
      }
      if (getIsRemoveAllowed() != that.getIsRemoveAllowed()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Combines the getter values and the action id with multiplier 31, counting booleans as 1 or
      // 0. Example with json unset and the two booleans set to true and false: 31*1+0=31, then
      // 31*31+1=962, then 962*31+0=29822, then 29822*31 plus the action id.
      int result = 1;
      result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
      result = 31 * result + (getIsNewOption() ? 1 : 0);
      result = 31 * result + (getIsRemoveAllowed() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionTasksOptionPicker(actionId=" + getActionId() + "){"
          + "json=" + getJson()
          + ", isNewOption=" + getIsNewOption()
          + ", isRemoveAllowed=" + getIsRemoveAllowed()
          + "}";
    }
  }

  public static class ActionTaskNew implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionTaskNew(@NonNull String[] attachments) {
      // Because attachments is stored at construction, its key is always present in the map, and
      // setAttachments only replaces it.
      this.arguments.put("attachments", attachments);
    }

    @NonNull
    public ActionTaskNew setText(@NonNull String text) {
      if (text == null) {
        throw new IllegalArgumentException("Argument \"text\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("text", text);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionTaskNew setAttachments(@NonNull String[] attachments) {
      this.arguments.put("attachments", attachments);
      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // text defaults to '/' when unset. attachments gets no default and is copied only if
      // present, which the constructor ensures.
      if (arguments.containsKey("text")) {
        String text = (String) arguments.get("text");
        __result.putString("text", text);
      }
      else {
        __result.putString("text", "/");
      }
      if (arguments.containsKey("attachments")) {
        String[] attachments = (String[]) arguments.get("attachments");
        __result.putStringArray("attachments", attachments);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_task_new;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getText() {
      return (String) arguments.get("text");
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String[] getAttachments() {
      return (String[]) arguments.get("attachments");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionTaskNew that = (ActionTaskNew) object;
      if (arguments.containsKey("text") != that.arguments.containsKey("text")) {
        return false;
      }
      if (getText() != null ? !getText().equals(that.getText()) : that.getText() != null) {
        return false;
      }
      if (arguments.containsKey("attachments") != that.arguments.containsKey("attachments")) {
        return false;
      }
      // Arrays.equals compares the attachment arrays element by element, so equal contents in
      // distinct arrays count as equal. hashCode uses Arrays.hashCode for the same reason, which
      // keeps the two consistent.
      if (!Arrays.equals(getAttachments(), that.getAttachments())) {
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
      result = 31 * result + (getText() != null ? getText().hashCode() : 0);
      result = 31 * result + java.util.Arrays.hashCode(getAttachments());
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionTaskNew(actionId=" + getActionId() + "){"
          + "text=" + getText()
          + ", attachments=" + getAttachments()
          + "}";
    }
  }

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
      // The id is boxed to Long here, and getId and getArguments unbox it with a (long) cast.
      this.arguments.put("id", id);
      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // When their setters were not called, urn and json are sent as '/' and id as 0.
      if (arguments.containsKey("urn")) {
        String urn = (String) arguments.get("urn");
        __result.putString("urn", urn);
      }
      else {
        __result.putString("urn", "/");
      }
      if (arguments.containsKey("json")) {
        String json = (String) arguments.get("json");
        __result.putString("json", json);
      }
      else {
        __result.putString("json", "/");
      }
      if (arguments.containsKey("id")) {
        long id = (long) arguments.get("id");
        __result.putLong("id", id);
      }
      else {
        __result.putLong("id", 0);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_task_inbox_details;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getUrn() {
      return (String) arguments.get("urn");
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getJson() {
      return (String) arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    public long getId() {
      // Call setId first, because unboxing the null that get returns for an absent key throws
      // NullPointerException.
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
      // Folds the 64-bit id into an int by XOR of its high and low halves. For id = 5 the high
      // half is 0, giving 5, and for id = 1L<<32 the result is 1.
      result = 31 * result + (int) (getId() ^ (getId() >>> 32));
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
