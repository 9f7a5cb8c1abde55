/*
 * Carries the urn, json and id arguments of the inbox task details destination between a Bundle or
 * a SavedStateHandle and typed getters. The fromBundle and fromSavedStateHandle methods always
 * store all three keys, using "/", "/" and 0L for any that are absent, while toBundle and
 * toSavedStateHandle write those same defaults for keys the map lacks. A Builder copies an
 * existing instance or starts empty, takes chained setters, and build() hands its map to a private
 * constructor. Because the keys and defaults match those of the ActionTaskInboxDetails direction,
 * a Bundle produced on one side reads back to the same values here.
 */
package com.dalmetix.motimate.ui.fragments.tasks.inbox.details;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class InboxTaskDetailsFragmentArgs implements NavArgs {
  /**
   * Key presence matters: instances made by fromBundle or fromSavedStateHandle hold all three
   * keys, while one built from an empty Builder holds only the keys that were set.
   */
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private InboxTaskDetailsFragmentArgs() {
  }

  private InboxTaskDetailsFragmentArgs(HashMap argumentsMap) {
    // Values are copied into this instance's own map, so later Builder setter calls do not change
    // an instance that was already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static InboxTaskDetailsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    InboxTaskDetailsFragmentArgs __result = new InboxTaskDetailsFragmentArgs();
    // The class loader is set before any value is read, so unparcelling the Bundle uses this
    // class's loader.
    bundle.setClassLoader(InboxTaskDetailsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("urn")) {
      String urn;
      urn = bundle.getString("urn");
      // A present key holding null is rejected, while a missing key falls back to "/"; those two
      // cases are handled differently on purpose.
      if (urn == null) {
        throw new IllegalArgumentException("Argument \"urn\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("urn", urn);
    } else {
      __result.arguments.put("urn", "/");
    }
    if (bundle.containsKey("json")) {
      String json;
      json = bundle.getString("json");
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("json", json);
    } else {
      __result.arguments.put("json", "/");
    }
    if (bundle.containsKey("id")) {
      long id;
      // The value is read only when the key exists, so the 0 that getLong returns for a missing
      // key is never relied on here; the else branch stores 0L directly.
      id = bundle.getLong("id");
      __result.arguments.put("id", id);
    } else {
      __result.arguments.put("id", 0L);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static InboxTaskDetailsFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    InboxTaskDetailsFragmentArgs __result = new InboxTaskDetailsFragmentArgs();
    if (savedStateHandle.contains("urn")) {
      String urn;
      // The generic get returns whatever type was stored under the key, and assigning it to a
      // String variable checks it as a String.
      urn = savedStateHandle.get("urn");
      if (urn == null) {
        throw new IllegalArgumentException("Argument \"urn\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("urn", urn);
    } else {
      __result.arguments.put("urn", "/");
    }
    if (savedStateHandle.contains("json")) {
      String json;
      json = savedStateHandle.get("json");
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("json", json);
    } else {
      __result.arguments.put("json", "/");
    }
    if (savedStateHandle.contains("id")) {
      long id;
      // Assigning the generic result to a long unboxes the stored Long.
      id = savedStateHandle.get("id");
      __result.arguments.put("id", id);
    } else {
      __result.arguments.put("id", 0L);
    }
    return __result;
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

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Writing "/" for a missing key means an instance built with some keys unset still produces a
    // complete Bundle.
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
      __result.putLong("id", 0L);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // A new handle is filled with all three keys, using the same defaults as toBundle.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("urn")) {
      String urn = (String) arguments.get("urn");
      __result.set("urn", urn);
    } else {
      __result.set("urn", "/");
    }
    if (arguments.containsKey("json")) {
      String json = (String) arguments.get("json");
      __result.set("json", json);
    } else {
      __result.set("json", "/");
    }
    if (arguments.containsKey("id")) {
      long id = (long) arguments.get("id");
      __result.set("id", id);
    } else {
      __result.set("id", 0L);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    InboxTaskDetailsFragmentArgs that = (InboxTaskDetailsFragmentArgs) object;
    // Instances from fromBundle always contain every key, so this presence check can only differ
    // when one side was made by a Builder that left a key unset.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getUrn() != null ? getUrn().hashCode() : 0);
    result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
    // Like the direction class, the long is folded by XOR of its two halves; id 0 contributes 0.
    result = 31 * result + (int)(getId() ^ (getId() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "InboxTaskDetailsFragmentArgs{"
        + "urn=" + getUrn()
        + ", json=" + getJson()
        + ", id=" + getId()
        + "}";
  }

  /**
   * Lets callers create or alter an argument set without a Bundle, for example new
   * Builder(args).setId(7).build() copies args and replaces only id.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(InboxTaskDetailsFragmentArgs original) {
      // Copies the source's entries, so setters on this Builder leave the source instance
      // unchanged.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public InboxTaskDetailsFragmentArgs build() {
      InboxTaskDetailsFragmentArgs result = new InboxTaskDetailsFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setUrn(@NonNull String urn) {
      if (urn == null) {
        throw new IllegalArgumentException("Argument \"urn\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("urn", urn);
      return this;
    }

    @NonNull
    public Builder setJson(@NonNull String json) {
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("json", json);
      return this;
    }

    @NonNull
    public Builder setId(long id) {
        this.arguments.put("id", id);
      return this;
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
  }
}
