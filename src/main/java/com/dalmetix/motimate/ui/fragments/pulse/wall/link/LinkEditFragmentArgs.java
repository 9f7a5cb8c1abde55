/*
 * Holds the two string arguments, title and link, for the link editing screen in a private map.
 * fromBundle and fromSavedStateHandle read each key, throw IllegalArgumentException when a key is
 * present but holds null, and store "/" when a key is absent. Builder setters reject null in the
 * same way. toBundle and toSavedStateHandle write both keys back out, and equals, hashCode and
 * toString go through the getters.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.link;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LinkEditFragmentArgs implements NavArgs {
  /**
   * Maps each argument name to its String value. No public method of this class writes to it once
   * an instance is returned.
   */
  private final HashMap arguments = new HashMap();

  private LinkEditFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private LinkEditFragmentArgs(@NonNull HashMap argumentsMap) {
    // Copies the Builder's entries, so later setter calls on that Builder do not change this
    // instance.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static LinkEditFragmentArgs fromBundle(@NonNull Bundle bundle) {
    LinkEditFragmentArgs __result = new LinkEditFragmentArgs();
    // Set before any key is read, so the bundle unparcels its contents with this app's class
    // loader.
    bundle.setClassLoader(LinkEditFragmentArgs.class.getClassLoader());
    // A key that exists with a null value is an error, while a missing key quietly becomes "/".
    // containsKey is what tells the two cases apart, since getString returns null for both.
    if (bundle.containsKey("title")) {
      String title;
      title = bundle.getString("title");
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("title", title);
    } else {
      __result.arguments.put("title", "/");
    }
    if (bundle.containsKey("link")) {
      String link;
      link = bundle.getString("link");
      if (link == null) {
        throw new IllegalArgumentException("Argument \"link\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("link", link);
    } else {
      __result.arguments.put("link", "/");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static LinkEditFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    LinkEditFragmentArgs __result = new LinkEditFragmentArgs();
    if (savedStateHandle.contains("title")) {
      String title;
      // The value is taken as a String through the generic get, and the same null rule as in
      // fromBundle applies.
      title = savedStateHandle.get("title");
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("title", title);
    } else {
      __result.arguments.put("title", "/");
    }
    if (savedStateHandle.contains("link")) {
      String link;
      link = savedStateHandle.get("link");
      if (link == null) {
        throw new IllegalArgumentException("Argument \"link\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("link", link);
    } else {
      __result.arguments.put("link", "/");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getTitle() {
    // For instances from fromBundle or fromSavedStateHandle this value is never null; it is either
    // the stored title or "/".
    return (String) arguments.get("title");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getLink() {
    return (String) arguments.get("link");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __outBundle = new Bundle();
    // Every instance from the static factories holds both keys, so the "/" branches here matter
    // only for a Builder-made instance whose setter was skipped.
    if (arguments.containsKey("title")) {
      String title = (String) arguments.get("title");
      __outBundle.putString("title", title);
    } else {
      __outBundle.putString("title", "/");
    }
    if (arguments.containsKey("link")) {
      String link = (String) arguments.get("link");
      __outBundle.putString("link", link);
    } else {
      __outBundle.putString("link", "/");
    }
    return __outBundle;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __outSavedStateHandle = new SavedStateHandle();
    if (arguments.containsKey("title")) {
      String title = (String) arguments.get("title");
      __outSavedStateHandle.set("title", title);
    } else {
      __outSavedStateHandle.set("title", "/");
    }
    if (arguments.containsKey("link")) {
      String link = (String) arguments.get("link");
      __outSavedStateHandle.set("link", link);
    } else {
      __outSavedStateHandle.set("link", "/");
    }
    return __outSavedStateHandle;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    LinkEditFragmentArgs that = (LinkEditFragmentArgs) object;
    // Each key's presence is compared before its value, so an instance with an explicit "/" title
    // differs from one with no title key.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // String hashes are mixed with the multiplier 31, and null counts as 0. For title "a" and link
    // "b", result goes 1, 31+97=128, 128*31+98=4066.
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getLink() != null ? getLink().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LinkEditFragmentArgs{"
        + "title=" + getTitle()
        + ", link=" + getLink()
        + "}";
  }

  /**
   * Starts empty or from an existing instance's entries. Its setters reject null at once rather
   * than leaving the failure to build time.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull LinkEditFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public LinkEditFragmentArgs build() {
      // The private constructor copies the map, so this Builder can be changed and built again
      // without affecting earlier results.
      LinkEditFragmentArgs result = new LinkEditFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setTitle(@NonNull String title) {
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setLink(@NonNull String link) {
      if (link == null) {
        throw new IllegalArgumentException("Argument \"link\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("link", link);
      return this;
    }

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
  }
}
