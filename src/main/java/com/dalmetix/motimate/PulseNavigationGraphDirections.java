/*
 * Builds navigation requests. Each static factory returns a NavDirections object that carries a
 * resource action id. For actions that take arguments, the object is a builder whose setters fill
 * a private HashMap. Callers chain setters, then hand the object to navigation code, which reads
 * getActionId and getArguments. getArguments turns the map into a fresh Bundle and writes a fixed
 * default for each key whose setter never ran. Equality compares both the stored values and which
 * keys were explicitly set, so two directions whose Bundles are identical can still be unequal.
 */
package com.dalmetix.motimate;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Holds only static factories and nested builders; the private constructor keeps it from being
 * instantiated.
 */
public class PulseNavigationGraphDirections {
  private PulseNavigationGraphDirections() {
  }

  @NonNull
  public static NavDirections actionPulseSettingsFragment() {
    // No argument map is involved: ActionOnlyNavDirections pairs this action id with an empty
    // argument Bundle.
    return new ActionOnlyNavDirections(R.id.action_pulse_settings_fragment);
  }

  @NonNull
  public static ActionPulseGroupSettingsFragment actionPulseGroupSettingsFragment() {
    // Starts with an empty map, so with no setters called getArguments yields groupJson "/" and
    // isChild true.
    return new ActionPulseGroupSettingsFragment();
  }

  @NonNull
  public static ActionWallPostNew actionWallPostNew(@NonNull String[] attachments) {
    // attachments is the only argument taken at construction. The map keeps the caller's array
    // reference, so writes to that array before getArguments are still seen.
    return new ActionWallPostNew(attachments);
  }

  @NonNull
  public static NavDirections actionGifSearchFragment() {
    // Like the settings action, this one carries no arguments.
    return new ActionOnlyNavDirections(R.id.action_gif_search_fragment);
  }

  @NonNull
  public static ActionContentEditFragment actionContentEditFragment() {
    // Every argument of this builder is optional; each unset one is given a default in
    // getArguments.
    return new ActionContentEditFragment();
  }

  @NonNull
  public static ActionPostDetailsFragment actionPostDetailsFragment() {
    // All five arguments start unset; postId and commentId fall back to -1L and the two strings to
    // "/".
    return new ActionPostDetailsFragment();
  }

  public static class ActionPulseGroupSettingsFragment implements NavDirections {
    /**
     * Raw-typed map from argument name to boxed value. A key's presence records that its setter
     * ran, and both getArguments and equals rely on that presence.
     */
    private final HashMap arguments = new HashMap();

    private ActionPulseGroupSettingsFragment() {
    }

    @NonNull
    public ActionPulseGroupSettingsFragment setGroupJson(@NonNull String groupJson) {
      // The annotation does not stop a null at run time, so the value is rejected here before it
      // reaches the map; getGroupJson can then be null only when the key is absent.
      if (groupJson == null) {
        throw new IllegalArgumentException("Argument \"groupJson\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("groupJson", groupJson);
      return this;
    }

    @NonNull
    public ActionPulseGroupSettingsFragment setIsChild(boolean isChild) {
      // Autoboxed to Boolean; getIsChild and getArguments unbox it back with a (boolean) cast.
      this.arguments.put("isChild", isChild);
      return this;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // A new Bundle is built on each call, so setters called afterwards do not change a Bundle
      // that was already returned.
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("groupJson")) {
        String groupJson = (String) arguments.get("groupJson");
        __outArguments.putString("groupJson", groupJson);
      } else {
        // Fallback used only when setGroupJson was never called.
        __outArguments.putString("groupJson", "/");
      }
      if (arguments.containsKey("isChild")) {
        boolean isChild = (boolean) arguments.get("isChild");
        __outArguments.putBoolean("isChild", isChild);
      } else {
        // An unset isChild defaults to true. It is the only boolean argument in this document with
        // a true default; the other four default to false.
        __outArguments.putBoolean("isChild", true);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      // Constant action id; because it is fixed per class, two instances of this class always
      // report the same id.
      return R.id.action_pulse_group_settings_fragment;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getGroupJson() {
      // Reads the map directly, so before setGroupJson runs this returns null rather than the "/"
      // that getArguments would supply.
      return (String) arguments.get("groupJson");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsChild() {
      // Unboxes the stored Boolean, which requires setIsChild to have run first; the default true
      // exists only inside getArguments.
      return (boolean) arguments.get("isChild");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionPulseGroupSettingsFragment that = (ActionPulseGroupSettingsFragment) object;
      // Presence is compared before value. For example, setGroupJson("/") on one instance and no
      // call on the other both give "/" in the Bundle, yet equals returns false here.
      if (arguments.containsKey("groupJson") != that.arguments.containsKey("groupJson")) {
        return false;
      }
      // Null-safe string comparison. Since the setter rejects null, a null here means neither side
      // set the key, and the presence check above has already matched.
      if (getGroupJson() != null ? !getGroupJson().equals(that.getGroupJson()) : that.getGroupJson() != null) {
        return false;
      }
      // Likewise, setIsChild(true) on one side against an unset isChild on the other is unequal,
      // although both Bundles hold true.
      if (arguments.containsKey("isChild") != that.arguments.containsKey("isChild")) {
        return false;
      }
      if (getIsChild() != that.getIsChild()) {
        return false;
      }
      // Both objects are the same class at this point, so their constant ids match and this
      // comparison cannot fail.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Uses the 31-multiplier scheme starting from 1. With groupJson unset and isChild set to
      // true: 31*1+0 = 31, then 31*31+1 = 962, and finally 962*31 plus the action id. Key presence
      // is not hashed, so instances that differ only in presence may share a hash, which equals
      // still tells apart.
      int result = 1;
      result = 31 * result + (getGroupJson() != null ? getGroupJson().hashCode() : 0);
      result = 31 * result + (getIsChild() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Shows the getter values, not the defaults that getArguments would fill in.
      return "ActionPulseGroupSettingsFragment(actionId=" + getActionId() + "){"
          + "groupJson=" + getGroupJson()
          + ", isChild=" + getIsChild()
          + "}";
    }
  }

  /**
   * Builder whose attachments argument is supplied at construction, while groupId and text are
   * optional and have defaults.
   */
  public static class ActionWallPostNew implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionWallPostNew(@NonNull String[] attachments) {
      // Because the key is put here, the attachments key is present from construction on, so
      // getArguments writes attachments on every call.
      this.arguments.put("attachments", attachments);
    }

    @NonNull
    public ActionWallPostNew setGroupId(long groupId) {
      // Boxed to Long. Both getGroupId and getArguments cast it back with (long), which relies on
      // the boxed type being Long.
      this.arguments.put("groupId", groupId);
      return this;
    }

    @NonNull
    public ActionWallPostNew setText(@NonNull String text) {
      // Rejects a null at run time so that getText is null only when setText was never called.
      if (text == null) {
        throw new IllegalArgumentException("Argument \"text\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("text", text);
      return this;
    }

    @NonNull
    public ActionWallPostNew setAttachments(@NonNull String[] attachments) {
      // Replaces the array given at construction; the map again keeps the reference passed in.
      this.arguments.put("attachments", attachments);
      return this;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("groupId")) {
        long groupId = (long) arguments.get("groupId");
        __outArguments.putLong("groupId", groupId);
      } else {
        // An unset groupId becomes 0L in the Bundle.
        __outArguments.putLong("groupId", 0L);
      }
      if (arguments.containsKey("text")) {
        String text = (String) arguments.get("text");
        __outArguments.putString("text", text);
      } else {
        // An unset text becomes "/".
        __outArguments.putString("text", "/");
      }
      // There is no else branch and no default, because the key is always present after
      // construction.
      if (arguments.containsKey("attachments")) {
        String[] attachments = (String[]) arguments.get("attachments");
        __outArguments.putStringArray("attachments", attachments);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_wall_post_new;
    }

    @SuppressWarnings("unchecked")
    public long getGroupId() {
      // Unboxes the stored Long, so setGroupId must have run first; the 0L default lives only in
      // getArguments.
      return (long) arguments.get("groupId");
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getText() {
      // Returns null until setText runs; the "/" default applies only to the Bundle.
      return (String) arguments.get("text");
    }

    @SuppressWarnings("unchecked")
    @NonNull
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
      ActionWallPostNew that = (ActionWallPostNew) object;
      // As in the other builders, an explicitly set groupId of 0 is unequal to an unset one, even
      // though both Bundles hold 0L.
      if (arguments.containsKey("groupId") != that.arguments.containsKey("groupId")) {
        return false;
      }
      if (getGroupId() != that.getGroupId()) {
        return false;
      }
      if (arguments.containsKey("text") != that.arguments.containsKey("text")) {
        return false;
      }
      if (getText() != null ? !getText().equals(that.getText()) : that.getText() != null) {
        return false;
      }
      if (arguments.containsKey("attachments") != that.arguments.containsKey("attachments")) {
        return false;
      }
      // Arrays.equals compares element by element rather than by reference. Two distinct arrays
      // {"a","b"} and {"a","b"} match, while {"b","a"} does not.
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
      // Folds the 64-bit id into 32 bits by XOR-ing its high half into its low half. For example,
      // groupId 5 gives 5, and -1L gives 0 because both halves are all ones.
      result = 31 * result + (int) (getGroupId() ^ (getGroupId() >>> 32));
      result = 31 * result + (getText() != null ? getText().hashCode() : 0);
      // The content-based array hash pairs with the Arrays.equals check in equals, so arrays that
      // compare equal also hash alike.
      result = 31 * result + java.util.Arrays.hashCode(getAttachments());
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionWallPostNew(actionId=" + getActionId() + "){"
          + "groupId=" + getGroupId()
          + ", text=" + getText()
          + ", attachments=" + getAttachments()
          + "}";
    }
  }

  /**
   * Carries six string arguments, three boolean flags and one long. Every string setter rejects
   * null, and every key left unset gets a default in getArguments.
   */
  public static class ActionContentEditFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionContentEditFragment() {
    }

    @NonNull
    public ActionContentEditFragment setTitle(@NonNull String title) {
      // The same run-time null rejection applies to all six string setters of this builder, so
      // each string getter returns null only for a key that was never set.
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      return this;
    }

    @NonNull
    public ActionContentEditFragment setHint(@NonNull String hint) {
      if (hint == null) {
        throw new IllegalArgumentException("Argument \"hint\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("hint", hint);
      return this;
    }

    @NonNull
    public ActionContentEditFragment setAction(@NonNull String action) {
      if (action == null) {
        throw new IllegalArgumentException("Argument \"action\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("action", action);
      return this;
    }

    @NonNull
    public ActionContentEditFragment setContent(@NonNull String content) {
      if (content == null) {
        throw new IllegalArgumentException("Argument \"content\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("content", content);
      return this;
    }

    @NonNull
    public ActionContentEditFragment setRichTextContent(@NonNull String richTextContent) {
      if (richTextContent == null) {
        throw new IllegalArgumentException("Argument \"richTextContent\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("richTextContent", richTextContent);
      return this;
    }

    @NonNull
    public ActionContentEditFragment setMentionsJson(@NonNull String mentionsJson) {
      if (mentionsJson == null) {
        throw new IllegalArgumentException("Argument \"mentionsJson\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("mentionsJson", mentionsJson);
      return this;
    }

    @NonNull
    public ActionContentEditFragment setIsMentionsEnabled(boolean isMentionsEnabled) {
      // This flag and the two flags below are stored boxed and read back by unboxing, so their
      // getters need the setter to have run.
      this.arguments.put("isMentionsEnabled", isMentionsEnabled);
      return this;
    }

    @NonNull
    public ActionContentEditFragment setIsRichTextEnabled(boolean isRichTextEnabled) {
      this.arguments.put("isRichTextEnabled", isRichTextEnabled);
      return this;
    }

    @NonNull
    public ActionContentEditFragment setIsAutoDismissEnabled(boolean isAutoDismissEnabled) {
      this.arguments.put("isAutoDismissEnabled", isAutoDismissEnabled);
      return this;
    }

    @NonNull
    public ActionContentEditFragment setSearchIdentifier(long searchIdentifier) {
      // Stored boxed as Long; its Bundle default is -1L.
      this.arguments.put("searchIdentifier", searchIdentifier);
      return this;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      // Each of the six strings falls back to "/" when unset. For example, calling only
      // setTitle("Edit") leaves hint, action, content, richTextContent and mentionsJson all as
      // "/".
      if (arguments.containsKey("title")) {
        String title = (String) arguments.get("title");
        __outArguments.putString("title", title);
      } else {
        __outArguments.putString("title", "/");
      }
      if (arguments.containsKey("hint")) {
        String hint = (String) arguments.get("hint");
        __outArguments.putString("hint", hint);
      } else {
        __outArguments.putString("hint", "/");
      }
      if (arguments.containsKey("action")) {
        String action = (String) arguments.get("action");
        __outArguments.putString("action", action);
      } else {
        __outArguments.putString("action", "/");
      }
      if (arguments.containsKey("content")) {
        String content = (String) arguments.get("content");
        __outArguments.putString("content", content);
      } else {
        __outArguments.putString("content", "/");
      }
      if (arguments.containsKey("richTextContent")) {
        String richTextContent = (String) arguments.get("richTextContent");
        __outArguments.putString("richTextContent", richTextContent);
      } else {
        __outArguments.putString("richTextContent", "/");
      }
      if (arguments.containsKey("mentionsJson")) {
        String mentionsJson = (String) arguments.get("mentionsJson");
        __outArguments.putString("mentionsJson", mentionsJson);
      } else {
        __outArguments.putString("mentionsJson", "/");
      }
      if (arguments.containsKey("isMentionsEnabled")) {
        boolean isMentionsEnabled = (boolean) arguments.get("isMentionsEnabled");
        __outArguments.putBoolean("isMentionsEnabled", isMentionsEnabled);
      } else {
        // All three flags default to false when their setters were not called.
        __outArguments.putBoolean("isMentionsEnabled", false);
      }
      if (arguments.containsKey("isRichTextEnabled")) {
        boolean isRichTextEnabled = (boolean) arguments.get("isRichTextEnabled");
        __outArguments.putBoolean("isRichTextEnabled", isRichTextEnabled);
      } else {
        __outArguments.putBoolean("isRichTextEnabled", false);
      }
      if (arguments.containsKey("isAutoDismissEnabled")) {
        boolean isAutoDismissEnabled = (boolean) arguments.get("isAutoDismissEnabled");
        __outArguments.putBoolean("isAutoDismissEnabled", isAutoDismissEnabled);
      } else {
        __outArguments.putBoolean("isAutoDismissEnabled", false);
      }
      if (arguments.containsKey("searchIdentifier")) {
        long searchIdentifier = (long) arguments.get("searchIdentifier");
        __outArguments.putLong("searchIdentifier", searchIdentifier);
      } else {
        // An unset searchIdentifier becomes -1L.
        __outArguments.putLong("searchIdentifier", -1L);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_content_edit_fragment;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getTitle() {
      // This and the other five string getters return null for an unset key; the "/" fallback is
      // produced only by getArguments.
      return (String) arguments.get("title");
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getHint() {
      return (String) arguments.get("hint");
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getAction() {
      return (String) arguments.get("action");
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getContent() {
      return (String) arguments.get("content");
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getRichTextContent() {
      return (String) arguments.get("richTextContent");
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getMentionsJson() {
      return (String) arguments.get("mentionsJson");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsMentionsEnabled() {
      // Unboxes the stored Boolean, so setIsMentionsEnabled must have been called; the same holds
      // for the other two flags and for getSearchIdentifier.
      return (boolean) arguments.get("isMentionsEnabled");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsRichTextEnabled() {
      return (boolean) arguments.get("isRichTextEnabled");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsAutoDismissEnabled() {
      return (boolean) arguments.get("isAutoDismissEnabled");
    }

    @SuppressWarnings("unchecked")
    public long getSearchIdentifier() {
      return (long) arguments.get("searchIdentifier");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionContentEditFragment that = (ActionContentEditFragment) object;
      // Each argument is checked in two steps: first whether both sides set the key, then whether
      // the values match. This makes an explicit setTitle("/") unequal to an unset title.
      if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
        return false;
      }
      if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
        return false;
      }
      if (arguments.containsKey("hint") != that.arguments.containsKey("hint")) {
        return false;
      }
      if (getHint() != null ? !getHint().equals(that.getHint()) : that.getHint() != null) {
        return false;
      }
      if (arguments.containsKey("action") != that.arguments.containsKey("action")) {
        return false;
      }
      if (getAction() != null ? !getAction().equals(that.getAction()) : that.getAction() != null) {
        return false;
      }
      if (arguments.containsKey("content") != that.arguments.containsKey("content")) {
        return false;
      }
      if (getContent() != null ? !getContent().equals(that.getContent()) : that.getContent() != null) {
        return false;
      }
      if (arguments.containsKey("richTextContent") != that.arguments.containsKey("richTextContent")) {
        return false;
      }
      if (getRichTextContent() != null ? !getRichTextContent().equals(that.getRichTextContent()) : that.getRichTextContent() != null) {
        return false;
      }
      if (arguments.containsKey("mentionsJson") != that.arguments.containsKey("mentionsJson")) {
        return false;
      }
      if (getMentionsJson() != null ? !getMentionsJson().equals(that.getMentionsJson()) : that.getMentionsJson() != null) {
        return false;
      }
      if (arguments.containsKey("isMentionsEnabled") != that.arguments.containsKey("isMentionsEnabled")) {
        return false;
      }
      // Boolean flags are compared as primitives once presence has matched.
      if (getIsMentionsEnabled() != that.getIsMentionsEnabled()) {
        return false;
      }
      if (arguments.containsKey("isRichTextEnabled") != that.arguments.containsKey("isRichTextEnabled")) {
        return false;
      }
      if (getIsRichTextEnabled() != that.getIsRichTextEnabled()) {
        return false;
      }
      if (arguments.containsKey("isAutoDismissEnabled") != that.arguments.containsKey("isAutoDismissEnabled")) {
        return false;
      }
      if (getIsAutoDismissEnabled() != that.getIsAutoDismissEnabled()) {
        return false;
      }
      if (arguments.containsKey("searchIdentifier") != that.arguments.containsKey("searchIdentifier")) {
        return false;
      }
      if (getSearchIdentifier() != that.getSearchIdentifier()) {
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
      // Each string contributes its own hash, or 0 when unset, and each step multiplies the
      // running result by 31 before adding.
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + (getHint() != null ? getHint().hashCode() : 0);
      result = 31 * result + (getAction() != null ? getAction().hashCode() : 0);
      result = 31 * result + (getContent() != null ? getContent().hashCode() : 0);
      result = 31 * result + (getRichTextContent() != null ? getRichTextContent().hashCode() : 0);
      result = 31 * result + (getMentionsJson() != null ? getMentionsJson().hashCode() : 0);
      // Each flag contributes 1 or 0.
      result = 31 * result + (getIsMentionsEnabled() ? 1 : 0);
      result = 31 * result + (getIsRichTextEnabled() ? 1 : 0);
      result = 31 * result + (getIsAutoDismissEnabled() ? 1 : 0);
      // The long is folded as for the other ids: -1L becomes 0, and small non-negative values keep
      // their own value.
      result = 31 * result + (int) (getSearchIdentifier() ^ (getSearchIdentifier() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionContentEditFragment(actionId=" + getActionId() + "){"
          + "title=" + getTitle()
          + ", hint=" + getHint()
          + ", action=" + getAction()
          + ", content=" + getContent()
          + ", richTextContent=" + getRichTextContent()
          + ", mentionsJson=" + getMentionsJson()
          + ", isMentionsEnabled=" + getIsMentionsEnabled()
          + ", isRichTextEnabled=" + getIsRichTextEnabled()
          + ", isAutoDismissEnabled=" + getIsAutoDismissEnabled()
          + ", searchIdentifier=" + getSearchIdentifier()
          + "}";
    }
  }

  /**
   * Unlike the other builders, json and title accept null, and the two long ids default to -1L.
   */
  public static class ActionPostDetailsFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionPostDetailsFragment() {
    }

    @NonNull
    public ActionPostDetailsFragment setPostId(long postId) {
      // Boxed to Long; getPostId unboxes it, so setPostId must run before that getter is used.
      this.arguments.put("postId", postId);
      return this;
    }

    @NonNull
    public ActionPostDetailsFragment setJson(@Nullable String json) {
      // There is no null check. put stores a null value under the key, so containsKey becomes true
      // and getArguments writes null rather than the "/" fallback.
      this.arguments.put("json", json);
      return this;
    }

    @NonNull
    public ActionPostDetailsFragment setFocusCommentEditor(boolean focusCommentEditor) {
      // Boxed to Boolean; the Bundle default when unset is false.
      this.arguments.put("focusCommentEditor", focusCommentEditor);
      return this;
    }

    @NonNull
    public ActionPostDetailsFragment setCommentId(long commentId) {
      // Boxed to Long; this id also defaults to -1L in the Bundle.
      this.arguments.put("commentId", commentId);
      return this;
    }

    @NonNull
    public ActionPostDetailsFragment setTitle(@Nullable String title) {
      // Accepts null in the same way as setJson: a stored null counts as set and reaches the
      // Bundle as null.
      this.arguments.put("title", title);
      return this;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("postId")) {
        long postId = (long) arguments.get("postId");
        __outArguments.putLong("postId", postId);
      } else {
        // -1L when unset, the same default used for commentId.
        __outArguments.putLong("postId", -1L);
      }
      if (arguments.containsKey("json")) {
        String json = (String) arguments.get("json");
        __outArguments.putString("json", json);
      } else {
        // The "/" fallback applies only when setJson was never called. After setJson(null), the
        // branch above runs and puts null.
        __outArguments.putString("json", "/");
      }
      if (arguments.containsKey("focusCommentEditor")) {
        boolean focusCommentEditor = (boolean) arguments.get("focusCommentEditor");
        __outArguments.putBoolean("focusCommentEditor", focusCommentEditor);
      } else {
        __outArguments.putBoolean("focusCommentEditor", false);
      }
      if (arguments.containsKey("commentId")) {
        long commentId = (long) arguments.get("commentId");
        __outArguments.putLong("commentId", commentId);
      } else {
        __outArguments.putLong("commentId", -1L);
      }
      if (arguments.containsKey("title")) {
        String title = (String) arguments.get("title");
        __outArguments.putString("title", title);
      } else {
        // As with json, "/" replaces only a title that was never set, not one that was set to
        // null.
        __outArguments.putString("title", "/");
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_post_details_fragment;
    }

    @SuppressWarnings("unchecked")
    public long getPostId() {
      return (long) arguments.get("postId");
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public String getJson() {
      // Returns null both when json is unset and after setJson(null); only the map's containsKey
      // can tell these apart.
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

    @Nullable
    @SuppressWarnings("unchecked")
    public String getTitle() {
      // As with getJson, null can mean either never set or explicitly set to null.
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
      // The presence check is what separates setJson(null) from never calling setJson, since
      // getJson returns null in both cases.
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
      // The same presence rule holds for title, so setTitle(null) is unequal to an unset title.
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
      // Both long ids are folded into 32 bits by XOR-ing the high half into the low half; for
      // example, postId 7 contributes 7 and -1L contributes 0.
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
      // A json or title stored as null prints as "null".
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
