/*
 * Carries the ten arguments of the content edit screen, kept in one untyped map keyed by argument
 * name. fromBundle and fromSavedStateHandle read each key, reject a null string under a present
 * key, and fill any absent key with a default: "/" for strings, false for flags, -1 for
 * searchIdentifier. Instances made that way therefore hold all ten keys. toBundle and
 * toSavedStateHandle write the map back out with the same defaults, so a read followed by a write
 * keeps every value. The Builder fills its own map through null-checked setters and hands a copy
 * to the private constructor on build. Keys the Builder never set stay absent, and then the flag
 * and number getters have nothing to unbox.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.edit;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ContentEditFragmentArgs implements NavArgs {
  /**
   * Holds boxed String, Boolean or Long values keyed by argument name. A key is absent only when
   * the instance came from a Builder that never set it.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Starts with an empty map; the two factory methods then put every key into it.
   */
  private ContentEditFragmentArgs() {
  }

  /**
   * Copies the entries, so later setter calls on the Builder that supplied the map do not reach
   * the built instance.
   */
  @SuppressWarnings("unchecked")
  private ContentEditFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  /**
   * Reads the ten keys in a fixed order, and the first present string key holding null throws
   * IllegalArgumentException, which ends the read. containsKey, not a null check, picks between
   * stored value and default, so a missing key gets the default while a key mapped to null fails.
   * Flags and searchIdentifier use Bundle's primitive getters, which return false or 0 instead of
   * failing when the stored value has another type.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  public static ContentEditFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ContentEditFragmentArgs __result = new ContentEditFragmentArgs();
    // Sets the loader Bundle uses when it unpacks its contents, so values of the app's own classes
    // can be read.
    bundle.setClassLoader(ContentEditFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("title")) {
      String title;
      title = bundle.getString("title");
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("title", title);
    } else {
      // An absent title falls back to "/", and every string argument below follows the same
      // pattern.
      __result.arguments.put("title", "/");
    }
    if (bundle.containsKey("hint")) {
      String hint;
      hint = bundle.getString("hint");
      if (hint == null) {
        throw new IllegalArgumentException("Argument \"hint\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("hint", hint);
    } else {
      __result.arguments.put("hint", "/");
    }
    if (bundle.containsKey("action")) {
      String action;
      action = bundle.getString("action");
      if (action == null) {
        throw new IllegalArgumentException("Argument \"action\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("action", action);
    } else {
      __result.arguments.put("action", "/");
    }
    if (bundle.containsKey("content")) {
      String content;
      content = bundle.getString("content");
      if (content == null) {
        throw new IllegalArgumentException("Argument \"content\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("content", content);
    } else {
      __result.arguments.put("content", "/");
    }
    if (bundle.containsKey("richTextContent")) {
      String richTextContent;
      richTextContent = bundle.getString("richTextContent");
      if (richTextContent == null) {
        throw new IllegalArgumentException("Argument \"richTextContent\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("richTextContent", richTextContent);
    } else {
      __result.arguments.put("richTextContent", "/");
    }
    if (bundle.containsKey("mentionsJson")) {
      String mentionsJson;
      mentionsJson = bundle.getString("mentionsJson");
      if (mentionsJson == null) {
        throw new IllegalArgumentException("Argument \"mentionsJson\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("mentionsJson", mentionsJson);
    } else {
      __result.arguments.put("mentionsJson", "/");
    }
    // An absent flag defaults to false; a present one is taken exactly as stored.
    if (bundle.containsKey("isMentionsEnabled")) {
      boolean isMentionsEnabled;
      isMentionsEnabled = bundle.getBoolean("isMentionsEnabled");
      __result.arguments.put("isMentionsEnabled", isMentionsEnabled);
    } else {
      __result.arguments.put("isMentionsEnabled", false);
    }
    if (bundle.containsKey("isRichTextEnabled")) {
      boolean isRichTextEnabled;
      isRichTextEnabled = bundle.getBoolean("isRichTextEnabled");
      __result.arguments.put("isRichTextEnabled", isRichTextEnabled);
    } else {
      __result.arguments.put("isRichTextEnabled", false);
    }
    if (bundle.containsKey("isAutoDismissEnabled")) {
      boolean isAutoDismissEnabled;
      isAutoDismissEnabled = bundle.getBoolean("isAutoDismissEnabled");
      __result.arguments.put("isAutoDismissEnabled", isAutoDismissEnabled);
    } else {
      __result.arguments.put("isAutoDismissEnabled", false);
    }
    if (bundle.containsKey("searchIdentifier")) {
      long searchIdentifier;
      searchIdentifier = bundle.getLong("searchIdentifier");
      __result.arguments.put("searchIdentifier", searchIdentifier);
    } else {
      // An absent searchIdentifier defaults to -1L, stored boxed as a Long.
      __result.arguments.put("searchIdentifier", -1L);
    }
    return __result;
  }

  /**
   * Uses the same order, checks and defaults as fromBundle, but reads from a SavedStateHandle. The
   * typed get is unchecked, so a value of another type throws ClassCastException at the
   * assignment. Only the string keys get an explicit null check; a null under a flag or
   * searchIdentifier key throws NullPointerException when it is unboxed.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  public static ContentEditFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    ContentEditFragmentArgs __result = new ContentEditFragmentArgs();
    if (savedStateHandle.contains("title")) {
      String title;
      title = savedStateHandle.get("title");
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("title", title);
    } else {
      __result.arguments.put("title", "/");
    }
    if (savedStateHandle.contains("hint")) {
      String hint;
      hint = savedStateHandle.get("hint");
      if (hint == null) {
        throw new IllegalArgumentException("Argument \"hint\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("hint", hint);
    } else {
      __result.arguments.put("hint", "/");
    }
    if (savedStateHandle.contains("action")) {
      String action;
      action = savedStateHandle.get("action");
      if (action == null) {
        throw new IllegalArgumentException("Argument \"action\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("action", action);
    } else {
      __result.arguments.put("action", "/");
    }
    if (savedStateHandle.contains("content")) {
      String content;
      content = savedStateHandle.get("content");
      if (content == null) {
        throw new IllegalArgumentException("Argument \"content\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("content", content);
    } else {
      __result.arguments.put("content", "/");
    }
    if (savedStateHandle.contains("richTextContent")) {
      String richTextContent;
      richTextContent = savedStateHandle.get("richTextContent");
      if (richTextContent == null) {
        throw new IllegalArgumentException("Argument \"richTextContent\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("richTextContent", richTextContent);
    } else {
      __result.arguments.put("richTextContent", "/");
    }
    if (savedStateHandle.contains("mentionsJson")) {
      String mentionsJson;
      mentionsJson = savedStateHandle.get("mentionsJson");
      if (mentionsJson == null) {
        throw new IllegalArgumentException("Argument \"mentionsJson\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("mentionsJson", mentionsJson);
    } else {
      __result.arguments.put("mentionsJson", "/");
    }
    if (savedStateHandle.contains("isMentionsEnabled")) {
      boolean isMentionsEnabled;
      isMentionsEnabled = savedStateHandle.get("isMentionsEnabled");
      __result.arguments.put("isMentionsEnabled", isMentionsEnabled);
    } else {
      __result.arguments.put("isMentionsEnabled", false);
    }
    if (savedStateHandle.contains("isRichTextEnabled")) {
      boolean isRichTextEnabled;
      isRichTextEnabled = savedStateHandle.get("isRichTextEnabled");
      __result.arguments.put("isRichTextEnabled", isRichTextEnabled);
    } else {
      __result.arguments.put("isRichTextEnabled", false);
    }
    if (savedStateHandle.contains("isAutoDismissEnabled")) {
      boolean isAutoDismissEnabled;
      isAutoDismissEnabled = savedStateHandle.get("isAutoDismissEnabled");
      __result.arguments.put("isAutoDismissEnabled", isAutoDismissEnabled);
    } else {
      __result.arguments.put("isAutoDismissEnabled", false);
    }
    if (savedStateHandle.contains("searchIdentifier")) {
      long searchIdentifier;
      searchIdentifier = savedStateHandle.get("searchIdentifier");
      __result.arguments.put("searchIdentifier", searchIdentifier);
    } else {
      __result.arguments.put("searchIdentifier", -1L);
    }
    return __result;
  }

  /**
   * Returns null only for a Builder-made instance that never got a title, since both factories
   * always put a string here.
   */
  @SuppressWarnings("unchecked")
  @Nullable
  public String getTitle() {
    return (String) arguments.get("title");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getHint() {
    return (String) arguments.get("hint");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getAction() {
    return (String) arguments.get("action");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getContent() {
    return (String) arguments.get("content");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getRichTextContent() {
    return (String) arguments.get("richTextContent");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getMentionsJson() {
    return (String) arguments.get("mentionsJson");
  }

  /**
   * Unboxes the stored Boolean, and throws NullPointerException if the key was never set. The same
   * holds for the other two flags and getSearchIdentifier.
   */
  @SuppressWarnings("unchecked")
  public boolean getIsMentionsEnabled() {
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

  /**
   * Writes each argument under its own key into a new Bundle, using fromBundle's defaults for any
   * key the map lacks. When all ten keys are present, fromBundle(toBundle()) gives an instance
   * equal to this one. The caller may change the returned Bundle without touching this instance.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("title")) {
      String title = (String) arguments.get("title");
      __result.putString("title", title);
    } else {
      __result.putString("title", "/");
    }
    if (arguments.containsKey("hint")) {
      String hint = (String) arguments.get("hint");
      __result.putString("hint", hint);
    } else {
      __result.putString("hint", "/");
    }
    if (arguments.containsKey("action")) {
      String action = (String) arguments.get("action");
      __result.putString("action", action);
    } else {
      __result.putString("action", "/");
    }
    if (arguments.containsKey("content")) {
      String content = (String) arguments.get("content");
      __result.putString("content", content);
    } else {
      __result.putString("content", "/");
    }
    if (arguments.containsKey("richTextContent")) {
      String richTextContent = (String) arguments.get("richTextContent");
      __result.putString("richTextContent", richTextContent);
    } else {
      __result.putString("richTextContent", "/");
    }
    if (arguments.containsKey("mentionsJson")) {
      String mentionsJson = (String) arguments.get("mentionsJson");
      __result.putString("mentionsJson", mentionsJson);
    } else {
      __result.putString("mentionsJson", "/");
    }
    if (arguments.containsKey("isMentionsEnabled")) {
      boolean isMentionsEnabled = (boolean) arguments.get("isMentionsEnabled");
      __result.putBoolean("isMentionsEnabled", isMentionsEnabled);
    } else {
      __result.putBoolean("isMentionsEnabled", false);
    }
    if (arguments.containsKey("isRichTextEnabled")) {
      boolean isRichTextEnabled = (boolean) arguments.get("isRichTextEnabled");
      __result.putBoolean("isRichTextEnabled", isRichTextEnabled);
    } else {
      __result.putBoolean("isRichTextEnabled", false);
    }
    if (arguments.containsKey("isAutoDismissEnabled")) {
      boolean isAutoDismissEnabled = (boolean) arguments.get("isAutoDismissEnabled");
      __result.putBoolean("isAutoDismissEnabled", isAutoDismissEnabled);
    } else {
      __result.putBoolean("isAutoDismissEnabled", false);
    }
    if (arguments.containsKey("searchIdentifier")) {
      long searchIdentifier = (long) arguments.get("searchIdentifier");
      __result.putLong("searchIdentifier", searchIdentifier);
    } else {
      __result.putLong("searchIdentifier", -1L);
    }
    return __result;
  }

  /**
   * Mirrors toBundle into a new SavedStateHandle, so fromSavedStateHandle reads back the same
   * values and defaults.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("title")) {
      String title = (String) arguments.get("title");
      __result.set("title", title);
    } else {
      __result.set("title", "/");
    }
    if (arguments.containsKey("hint")) {
      String hint = (String) arguments.get("hint");
      __result.set("hint", hint);
    } else {
      __result.set("hint", "/");
    }
    if (arguments.containsKey("action")) {
      String action = (String) arguments.get("action");
      __result.set("action", action);
    } else {
      __result.set("action", "/");
    }
    if (arguments.containsKey("content")) {
      String content = (String) arguments.get("content");
      __result.set("content", content);
    } else {
      __result.set("content", "/");
    }
    if (arguments.containsKey("richTextContent")) {
      String richTextContent = (String) arguments.get("richTextContent");
      __result.set("richTextContent", richTextContent);
    } else {
      __result.set("richTextContent", "/");
    }
    if (arguments.containsKey("mentionsJson")) {
      String mentionsJson = (String) arguments.get("mentionsJson");
      __result.set("mentionsJson", mentionsJson);
    } else {
      __result.set("mentionsJson", "/");
    }
    if (arguments.containsKey("isMentionsEnabled")) {
      boolean isMentionsEnabled = (boolean) arguments.get("isMentionsEnabled");
      __result.set("isMentionsEnabled", isMentionsEnabled);
    } else {
      __result.set("isMentionsEnabled", false);
    }
    if (arguments.containsKey("isRichTextEnabled")) {
      boolean isRichTextEnabled = (boolean) arguments.get("isRichTextEnabled");
      __result.set("isRichTextEnabled", isRichTextEnabled);
    } else {
      __result.set("isRichTextEnabled", false);
    }
    if (arguments.containsKey("isAutoDismissEnabled")) {
      boolean isAutoDismissEnabled = (boolean) arguments.get("isAutoDismissEnabled");
      __result.set("isAutoDismissEnabled", isAutoDismissEnabled);
    } else {
      __result.set("isAutoDismissEnabled", false);
    }
    if (arguments.containsKey("searchIdentifier")) {
      long searchIdentifier = (long) arguments.get("searchIdentifier");
      __result.set("searchIdentifier", searchIdentifier);
    } else {
      __result.set("searchIdentifier", -1L);
    }
    return __result;
  }

  /**
   * Two instances match when, key by key, both have or both lack the key and the values agree.
   * Strings compare with equals, with null matching null; flags and searchIdentifier compare with
   * ==. The flag and number getters run even when both instances lack the key, so these
   * comparisons need the keys present.
   */
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    // Compares with getClass rather than instanceof, so an instance of a subclass never equals one
    // of this class.
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ContentEditFragmentArgs that = (ContentEditFragmentArgs) object;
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
    return true;
  }

  /**
   * Folds the ten values in the same order as equals, multiplying by 31 each step. Null strings
   * add 0, and each flag adds 1 or 0.
   */
  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getHint() != null ? getHint().hashCode() : 0);
    result = 31 * result + (getAction() != null ? getAction().hashCode() : 0);
    result = 31 * result + (getContent() != null ? getContent().hashCode() : 0);
    result = 31 * result + (getRichTextContent() != null ? getRichTextContent().hashCode() : 0);
    result = 31 * result + (getMentionsJson() != null ? getMentionsJson().hashCode() : 0);
    result = 31 * result + (getIsMentionsEnabled() ? 1 : 0);
    result = 31 * result + (getIsRichTextEnabled() ? 1 : 0);
    result = 31 * result + (getIsAutoDismissEnabled() ? 1 : 0);
    // XORs the high and low halves of the long before the cast. For the default -1L,
    // 0xFFFFFFFFFFFFFFFF XOR 0x00000000FFFFFFFF is 0xFFFFFFFF00000000, whose low 32 bits give 0.
    result = 31 * result + (int) (getSearchIdentifier() ^ (getSearchIdentifier() >>> 32));
    return result;
  }

  /**
   * Lists all ten values through their getters, so it unboxes the flags and number and needs those
   * keys present.
   */
  @Override
  public String toString() {
    return "ContentEditFragmentArgs{"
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

  /**
   * Collects arguments one at a time, starting either empty or from a copy of an existing
   * instance's entries. build may be called more than once, and each call hands a fresh copy of
   * the map to the new instance.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the entries, so setters called here leave original unchanged.
     */
    public Builder(ContentEditFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Starts with no keys, and build then gives an instance without the defaults that the
     * factories fill in.
     */
    public Builder() {
    }

    @NonNull
    public ContentEditFragmentArgs build() {
      ContentEditFragmentArgs result = new ContentEditFragmentArgs(arguments);
      return result;
    }

    /**
     * Rejects null at runtime as well as through the annotation, and the same check guards each
     * string setter. Returns this so calls can be chained.
     */
    @NonNull
    public Builder setTitle(@NonNull String title) {
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      return this;
    }

    @NonNull
    public Builder setHint(@NonNull String hint) {
      if (hint == null) {
        throw new IllegalArgumentException("Argument \"hint\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("hint", hint);
      return this;
    }

    @NonNull
    public Builder setAction(@NonNull String action) {
      if (action == null) {
        throw new IllegalArgumentException("Argument \"action\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("action", action);
      return this;
    }

    @NonNull
    public Builder setContent(@NonNull String content) {
      if (content == null) {
        throw new IllegalArgumentException("Argument \"content\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("content", content);
      return this;
    }

    @NonNull
    public Builder setRichTextContent(@NonNull String richTextContent) {
      if (richTextContent == null) {
        throw new IllegalArgumentException("Argument \"richTextContent\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("richTextContent", richTextContent);
      return this;
    }

    @NonNull
    public Builder setMentionsJson(@NonNull String mentionsJson) {
      if (mentionsJson == null) {
        throw new IllegalArgumentException("Argument \"mentionsJson\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("mentionsJson", mentionsJson);
      return this;
    }

    /**
     * Flags and searchIdentifier take primitives, so they need no null check.
     */
    @NonNull
    public Builder setIsMentionsEnabled(boolean isMentionsEnabled) {
      this.arguments.put("isMentionsEnabled", isMentionsEnabled);
      return this;
    }

    @NonNull
    public Builder setIsRichTextEnabled(boolean isRichTextEnabled) {
      this.arguments.put("isRichTextEnabled", isRichTextEnabled);
      return this;
    }

    @NonNull
    public Builder setIsAutoDismissEnabled(boolean isAutoDismissEnabled) {
      this.arguments.put("isAutoDismissEnabled", isAutoDismissEnabled);
      return this;
    }

    @NonNull
    public Builder setSearchIdentifier(long searchIdentifier) {
      this.arguments.put("searchIdentifier", searchIdentifier);
      return this;
    }

    /**
     * Reads the Builder's own map and shows the values set so far. Until their keys are set, the
     * flag and number getters below throw NullPointerException when they unbox.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public String getTitle() {
      return (String) arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getHint() {
      return (String) arguments.get("hint");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getAction() {
      return (String) arguments.get("action");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getContent() {
      return (String) arguments.get("content");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getRichTextContent() {
      return (String) arguments.get("richTextContent");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getMentionsJson() {
      return (String) arguments.get("mentionsJson");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsMentionsEnabled() {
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
  }
}
