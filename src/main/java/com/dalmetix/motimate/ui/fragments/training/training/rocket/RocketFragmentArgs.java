/*
 * Carries one string argument, "json", to the rocket screen and keeps it in a single map keyed by
 * argument name. The receiving side builds an instance with fromBundle or fromSavedStateHandle,
 * the sending side uses Builder, and toBundle or toSavedStateHandle write the same key back out.
 * Both read paths reject a stored null but put "/" in place of a missing key, so a parsed instance
 * always holds a non-null value.
 */
package com.dalmetix.motimate.ui.fragments.training.training.rocket;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class RocketFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; every conversion, equality and hashing method below uses it,
   * and Builder copies it in and out whole.
   */
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private RocketFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private RocketFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static RocketFragmentArgs fromBundle(@NonNull Bundle bundle) {
    RocketFragmentArgs __result = new RocketFragmentArgs();
    // Sets the bundle's class loader to this class's loader before any value is read from the
    // bundle.
    bundle.setClassLoader(RocketFragmentArgs.class.getClassLoader());
    // A missing key and a null value are handled differently: a missing key falls back to "/" in
    // the else branch, while a key that is present with a null value throws.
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
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static RocketFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    RocketFragmentArgs __result = new RocketFragmentArgs();
    if (savedStateHandle.contains("json")) {
      String json;
      // The raw get takes its String type from the assignment, so a non-string value stored under
      // this key fails here with a cast error.
      json = savedStateHandle.get("json");
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("json", json);
    } else {
      __result.arguments.put("json", "/");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getJson() {
    return (String) arguments.get("json");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The else branch only runs for instances built without setJson, and it still writes "/" under
    // the key so the output always carries the argument.
    if (arguments.containsKey("json")) {
      String json = (String) arguments.get("json");
      __result.putString("json", json);
    } else {
      __result.putString("json", "/");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("json")) {
      String json = (String) arguments.get("json");
      __result.set("json", json);
    } else {
      __result.set("json", "/");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    @SuppressWarnings("unchecked")
    RocketFragmentArgs that = (RocketFragmentArgs) object;
    // Key presence is compared before the values, so an instance holding the key and one without
    // it are unequal even when both getters return the same thing.
    if (arguments.containsKey("json") != that.arguments.containsKey("json")) {
      return false;
    }
    if (getJson() != null ? !getJson().equals(that.getJson()) : that.getJson() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Uses the usual 31-multiplier pattern starting from 1; for example, a null value gives 31 * 1
    // + 0 = 31.
    result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
    return result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public String toString() {
    return "RocketFragmentArgs{"
        + "json=" + getJson()
        + "}";
  }

  @SuppressWarnings("unchecked")
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(RocketFragmentArgs original) {
      // Copies the original's entries, so later setter calls change only this builder and what it
      // builds next, never the original.
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    @NonNull
    public RocketFragmentArgs build() {
      // The private constructor copies the builder's map again, so reusing the builder after build
      // leaves instances already built unchanged.
      RocketFragmentArgs result = new RocketFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public RocketFragmentArgs.Builder setJson(@NonNull String json) {
      if (json == null) {
        throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("json", json);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getJson() {
      return (String) arguments.get("json");
    }
  }
}
