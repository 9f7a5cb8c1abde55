/*
 * Holds the three navigation arguments for the course package screen (urn, json and
 * forceLockCourses) in one map, and converts them to and from a Bundle and a SavedStateHandle.
 * Both reading factories fill every key: a missing urn or json becomes "/", a missing flag becomes
 * false, and a key that is present but holds a null string is rejected. toBundle and
 * toSavedStateHandle write the same three keys with the same fallbacks, so reading back what they
 * write gives an equal object. The nested Builder fills its own map and hands it to the private
 * constructor, which copies it.
 */
package com.dalmetix.motimate.ui.fragments.training.coursePackage;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CoursePackageFragmentArgs implements NavArgs {
  @SuppressWarnings("CanBeFinal")
  private final HashMap arguments = new HashMap();

  private CoursePackageFragmentArgs() {
  }

  /**
   * Copies the entries, so a Builder that keeps changing its own map after build() does not alter
   * this instance.
   */
  private CoursePackageFragmentArgs(@SuppressWarnings("hiding") HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static CoursePackageFragmentArgs fromBundle(@SuppressWarnings("hiding") @NonNull Bundle bundle) {
    CoursePackageFragmentArgs __result = new CoursePackageFragmentArgs();
    // Values unparceled from the bundle are resolved with this class's loader.
    bundle.setClassLoader(CoursePackageFragmentArgs.class.getClassLoader());
    // A present key holding null throws, unlike an absent key, which falls back to "/"; the same
    // rule applies to json below.
    if (bundle.containsKey("urn")) {
      String urn;
      urn = bundle.getString("urn");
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
    // A boolean can never be null, so there is no null check, only the false default when the key
    // is absent.
    if (bundle.containsKey("forceLockCourses")) {
      boolean forceLockCourses;
      forceLockCourses = bundle.getBoolean("forceLockCourses");
      __result.arguments.put("forceLockCourses", forceLockCourses);
    } else {
      __result.arguments.put("forceLockCourses", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static CoursePackageFragmentArgs fromSavedStateHandle(
      @SuppressWarnings("hiding") @NonNull SavedStateHandle savedStateHandle) {
    // Mirrors fromBundle key for key with the same defaults and null checks, but reads from a
    // SavedStateHandle and sets no class loader.
    CoursePackageFragmentArgs __result = new CoursePackageFragmentArgs();
    if (savedStateHandle.contains("urn")) {
      String urn;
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
    if (savedStateHandle.contains("forceLockCourses")) {
      boolean forceLockCourses;
      // get returns a Boolean, which is unboxed into the primitive here.
      forceLockCourses = savedStateHandle.get("forceLockCourses");
      __result.arguments.put("forceLockCourses", forceLockCourses);
    } else {
      __result.arguments.put("forceLockCourses", false);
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
  public boolean getForceLockCourses() {
    return (boolean) arguments.get("forceLockCourses");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Always writes all three keys, using the fromBundle defaults for any key missing from the
    // map, so fromBundle(toBundle()) equals this object.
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
    if (arguments.containsKey("forceLockCourses")) {
      boolean forceLockCourses = (boolean) arguments.get("forceLockCourses");
      __result.putBoolean("forceLockCourses", forceLockCourses);
    } else {
      __result.putBoolean("forceLockCourses", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Same keys and fallbacks as toBundle, so fromSavedStateHandle reads back an equal object.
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
    if (arguments.containsKey("forceLockCourses")) {
      boolean forceLockCourses = (boolean) arguments.get("forceLockCourses");
      __result.set("forceLockCourses", forceLockCourses);
    } else {
      __result.set("forceLockCourses", false);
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
    CoursePackageFragmentArgs that = (CoursePackageFragmentArgs) object;
    // Key presence is compared as well as value, so a missing key and a key set to its default
    // value are not treated as equal.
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
    if (arguments.containsKey("forceLockCourses") != that.arguments.containsKey("forceLockCourses")) {
      return false;
    }
    if (getForceLockCourses() != that.getForceLockCourses()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds urn, json and the flag with multiplier 31; for urn "/" (hash 47), json "/" and false:
    // 31*1+47=78, 31*78+47=2465, 31*2465+0=76415.
    result = 31 * result + (getUrn() != null ? getUrn().hashCode() : 0);
    result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
    result = 31 * result + (getForceLockCourses() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CoursePackageFragmentArgs{"
        + "urn=" + getUrn()
        + ", json=" + getJson()
        + ", forceLockCourses=" + getForceLockCourses()
        + "}";
  }

  /**
   * Collects argument values in a separate map; keys never set stay absent, and the constructor
   * that builds the args object copies whatever is present.
   */
  public static final class Builder {
    @SuppressWarnings("CanBeFinal")
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    /**
     * Starts from a copy of an existing args map, so setters change only this Builder and never
     * the original.
     */
    public Builder(@NonNull CoursePackageFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public CoursePackageFragmentArgs build() {
      // The args constructor copies the map, so later setter calls on this Builder do not reach
      // the returned object.
      CoursePackageFragmentArgs result = new CoursePackageFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setUrn(@NonNull String urn) {
      // Rejects null at set time, matching the null rule the reading factories apply to a present
      // key.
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
    public Builder setForceLockCourses(boolean forceLockCourses) {
      // Stored autoboxed, and read back by the same cast used in the outer class.
      this.arguments.put("forceLockCourses", forceLockCourses);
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
    public boolean getForceLockCourses() {
      return (boolean) arguments.get("forceLockCourses");
    }
  }
}
