/*
 * Carries two arguments to the spaceman screen, a string "learningPathJson" and a boolean
 * "showRatingFeedback", and stores both in one map keyed by argument name. Receiving code builds
 * an instance with fromBundle or fromSavedStateHandle, sending code uses Builder, and toBundle or
 * toSavedStateHandle write both keys back out. A missing key falls back to "/" for the string and
 * true for the boolean, and a stored null string is rejected, so a parsed instance always holds
 * both values.
 */
package com.dalmetix.motimate.ui.fragments.training.training.spaceman;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SpacemanFragmentArgs implements NavArgs {
  /**
   * Raw map holding a String and a boxed Boolean; each getter casts on read, so a value of another
   * type under these keys fails with a ClassCastException when it is read.
   */
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private SpacemanFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private SpacemanFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SpacemanFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SpacemanFragmentArgs __result = new SpacemanFragmentArgs();
    // Sets the bundle's class loader before any value is read from the bundle.
    bundle.setClassLoader(SpacemanFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("learningPathJson")) {
      String learningPathJson;
      learningPathJson = bundle.getString("learningPathJson");
      if (learningPathJson == null) {
        throw new IllegalArgumentException("Argument \"learningPathJson\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("learningPathJson", learningPathJson);
    } else {
      __result.arguments.put("learningPathJson", "/");
    }
    // No null check is needed here, because getBoolean returns a primitive and the key is known to
    // be present.
    if (bundle.containsKey("showRatingFeedback")) {
      boolean showRatingFeedback;
      showRatingFeedback = bundle.getBoolean("showRatingFeedback");
      __result.arguments.put("showRatingFeedback", showRatingFeedback);
    } else {
      // The default is true, so leaving the flag out is not the same as passing false.
      __result.arguments.put("showRatingFeedback", true);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static SpacemanFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    SpacemanFragmentArgs __result = new SpacemanFragmentArgs();
    if (savedStateHandle.contains("learningPathJson")) {
      String learningPathJson;
      learningPathJson = savedStateHandle.get("learningPathJson");
      if (learningPathJson == null) {
        throw new IllegalArgumentException("Argument \"learningPathJson\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("learningPathJson", learningPathJson);
    } else {
      __result.arguments.put("learningPathJson", "/");
    }
    // Unlike fromBundle, this reads the flag through SavedStateHandle.get and assigns it to a
    // primitive boolean, which unboxes the stored value.
    if (savedStateHandle.contains("showRatingFeedback")) {
      boolean showRatingFeedback;
      showRatingFeedback = savedStateHandle.get("showRatingFeedback");
      __result.arguments.put("showRatingFeedback", showRatingFeedback);
    } else {
      __result.arguments.put("showRatingFeedback", true);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getLearningPathJson() {
    return (String) arguments.get("learningPathJson");
  }

  @SuppressWarnings("unchecked")
  public boolean getShowRatingFeedback() {
    // Casts the stored object and unboxes it; instances from fromBundle or fromSavedStateHandle
    // always contain this key.
    return (boolean) arguments.get("showRatingFeedback");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("learningPathJson")) {
      String learningPathJson = (String) arguments.get("learningPathJson");
      __result.putString("learningPathJson", learningPathJson);
    } else {
      __result.putString("learningPathJson", "/");
    }
    // Each key is written on its own, so a builder-made instance missing either key still produces
    // output that carries that key's default.
    if (arguments.containsKey("showRatingFeedback")) {
      boolean showRatingFeedback = (boolean) arguments.get("showRatingFeedback");
      __result.putBoolean("showRatingFeedback", showRatingFeedback);
    } else {
      __result.putBoolean("showRatingFeedback", true);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("learningPathJson")) {
      String learningPathJson = (String) arguments.get("learningPathJson");
      __result.set("learningPathJson", learningPathJson);
    } else {
      __result.set("learningPathJson", "/");
    }
    if (arguments.containsKey("showRatingFeedback")) {
      boolean showRatingFeedback = (boolean) arguments.get("showRatingFeedback");
      __result.set("showRatingFeedback", showRatingFeedback);
    } else {
      __result.set("showRatingFeedback", true);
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
    SpacemanFragmentArgs that = (SpacemanFragmentArgs) object;
    // Each argument is compared in two stages, first whether the key is present and then the
    // value, in declaration order, and the first mismatch returns false.
    if (arguments.containsKey("learningPathJson") != that.arguments.containsKey("learningPathJson")) {
      return false;
    }
    if (getLearningPathJson() != null ? !getLearningPathJson().equals(that.getLearningPathJson()) : that.getLearningPathJson() != null) {
      return false;
    }
    if (arguments.containsKey("showRatingFeedback") != that.arguments.containsKey("showRatingFeedback")) {
      return false;
    }
    if (getShowRatingFeedback() != that.getShowRatingFeedback()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getLearningPathJson() != null ? getLearningPathJson().hashCode() : 0);
    // The flag adds 1 or 0; for example, a null string with the flag true gives 31 * (31 * 1 + 0)
    // + 1 = 962.
    result = 31 * result + (getShowRatingFeedback() ? 1 : 0);
    return result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public String toString() {
    return "SpacemanFragmentArgs{"
        + "learningPathJson=" + getLearningPathJson()
        + ", showRatingFeedback=" + getShowRatingFeedback()
        + "}";
  }

  @SuppressWarnings("unchecked")
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(SpacemanFragmentArgs original) {
      // Copies both entries from the original, so one argument can be changed while the other
      // keeps its value.
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    @NonNull
    public SpacemanFragmentArgs build() {
      SpacemanFragmentArgs result = new SpacemanFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public SpacemanFragmentArgs.Builder setLearningPathJson(@NonNull String learningPathJson) {
      if (learningPathJson == null) {
        throw new IllegalArgumentException("Argument \"learningPathJson\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("learningPathJson", learningPathJson);
      return this;
    }

    @NonNull
    public SpacemanFragmentArgs.Builder setShowRatingFeedback(boolean showRatingFeedback) {
      // Autoboxes the flag into the map; the parameter is primitive, so unlike the string setter
      // there is no null to reject.
      this.arguments.put("showRatingFeedback", showRatingFeedback);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getLearningPathJson() {
      return (String) arguments.get("learningPathJson");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowRatingFeedback() {
      // Reads back the flag set on this builder, cast and unboxed the same way as the outer
      // getter.
      return (boolean) arguments.get("showRatingFeedback");
    }
  }
}
