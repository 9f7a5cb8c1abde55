/*
 * Holds the single "query" argument of the search results screen in a private map, allowing it to
 * be null, unlike the group settings arguments. fromBundle and fromSavedStateHandle copy the value
 * when its key is present, even if the value is null, and store "/" when the key is absent.
 * toBundle and toSavedStateHandle write the key back with the same "/" default, and the nested
 * Builder copies or sets the map before build() makes a separate instance. equals and hashCode
 * handle a null query without throwing.
 */
package com.dalmetix.motimate.ui.fragments.pulse.search;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class WallSearchResultsFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private WallSearchResultsFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private WallSearchResultsFragmentArgs(@NonNull HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static WallSearchResultsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    WallSearchResultsFragmentArgs __result = new WallSearchResultsFragmentArgs();
    // Class loader is set before reading, so values unparceled from the bundle resolve against the
    // app's classes.
    bundle.setClassLoader(WallSearchResultsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("query")) {
      String query;
      // No null check here: a present key with a null value stores null, and only a missing key
      // gets the default.
      query = bundle.getString("query");
      __result.arguments.put("query", query);
    } else {
      // Absent key becomes "/", so a caller that navigates without a query still yields a non-null
      // value.
      __result.arguments.put("query", "/");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static WallSearchResultsFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    WallSearchResultsFragmentArgs __result = new WallSearchResultsFragmentArgs();
    if (savedStateHandle.contains("query")) {
      String query;
      // Same rule as fromBundle: the stored value is kept even if null.
      query = savedStateHandle.get("query");
      __result.arguments.put("query", query);
    } else {
      __result.arguments.put("query", "/");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getQuery() {
    return (String) arguments.get("query");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The else branch applies only to instances from a Builder whose setQuery was never called.
    if (arguments.containsKey("query")) {
      String query = (String) arguments.get("query");
      __result.putString("query", query);
    } else {
      __result.putString("query", "/");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("query")) {
      String query = (String) arguments.get("query");
      __result.set("query", query);
    } else {
      __result.set("query", "/");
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
    WallSearchResultsFragmentArgs that = (WallSearchResultsFragmentArgs) object;
    // Presence must match before values are compared, so a map lacking "query" differs from one
    // that holds it, even when it holds null.
    if (arguments.containsKey("query") != that.arguments.containsKey("query")) {
      return false;
    }
    // Null-safe comparison: two null queries are equal, and a null never equals a non-null query.
    if (getQuery() != null ? !getQuery().equals(that.getQuery()) : that.getQuery() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // A null query hashes as 0, giving 31 * 1 + 0 = 31; the query "/" gives 31 + 47 = 78.
    result = 31 * result + (getQuery() != null ? getQuery().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "WallSearchResultsFragmentArgs{"
        + "query=" + getQuery()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull WallSearchResultsFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder() {
    }

    @NonNull
    public WallSearchResultsFragmentArgs build() {
      // The constructor copies this map, so later setQuery calls do not reach the built instance.
      WallSearchResultsFragmentArgs result = new WallSearchResultsFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setQuery(@Nullable String query) {
      // Accepts null, matching the rule that the query argument may be null.
      this.arguments.put("query", query);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getQuery() {
      return (String) arguments.get("query");
    }
  }
}
