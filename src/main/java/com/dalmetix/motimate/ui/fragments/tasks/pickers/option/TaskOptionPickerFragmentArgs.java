/*
 * Holds the option picker's navigation arguments, a json string and two flags, in a private map,
 * and converts them to and from a Bundle or a SavedStateHandle. Every argument has a default: json
 * "/", isNewOption false and isRemoveAllowed true. As a result, the factories never throw for a
 * missing key and only reject a json key mapped to null. The Builder's no-argument constructor
 * starts empty, so its map holds only what the setters put. toBundle and toSavedStateHandle fill
 * the defaults for any key the map lacks.
 */
package com.dalmetix.motimate.ui.fragments.tasks.pickers.option;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class TaskOptionPickerFragmentArgs implements NavArgs {
    /**
     * Maps argument names to a String for json and boxed Booleans for the two flags.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private TaskOptionPickerFragmentArgs(HashMap argumentsMap
    ) {
        // Copies the Builder's entries so later setter calls on it do not change this instance.
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    private TaskOptionPickerFragmentArgs() {
    }


    @NonNull
    @SuppressWarnings("unchecked")
    public static TaskOptionPickerFragmentArgs fromBundle(@NonNull Bundle bundle) {
        TaskOptionPickerFragmentArgs __result = new TaskOptionPickerFragmentArgs();
        // Set before reading so values unparcelled from the bundle resolve through this app's
        // class loader.
        bundle.setClassLoader(TaskOptionPickerFragmentArgs.class.getClassLoader());

        if (bundle.containsKey("json")) {
            String json;
            json = bundle.getString("json");
            if (json == null) {
                throw new IllegalArgumentException("Argument "
                        + "\"json\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("json", json);
        } else {
            // A missing json key falls back to "/"; only an explicit null is rejected.
            __result.arguments.put("json", "/");
        }
        if (bundle.containsKey("isNewOption")) {
            boolean isNewOption;
            // The containsKey check lets a missing key take the declared default rather than the
            // false that getBoolean returns for an absent key.
            isNewOption = bundle.getBoolean("isNewOption");
            __result.arguments.put("isNewOption", isNewOption);
        } else {
            __result.arguments.put("isNewOption", false);
        }
        if (bundle.containsKey("isRemoveAllowed")) {
            boolean isRemoveAllowed;
            isRemoveAllowed = bundle.getBoolean("isRemoveAllowed");
            __result.arguments.put("isRemoveAllowed", isRemoveAllowed);
        } else {
            // Removal defaults to allowed, so an empty bundle yields json "/", isNewOption false,
            // isRemoveAllowed true.
            __result.arguments.put("isRemoveAllowed", true);
        }
        return __result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static TaskOptionPickerFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        TaskOptionPickerFragmentArgs __result = new TaskOptionPickerFragmentArgs();
        // Same keys, defaults and null check as fromBundle, read by key from the handle; no class
        // loader is set here.
        if (savedStateHandle.contains("json")) {
            String json;
            json = savedStateHandle.get("json");
            if (json == null) {
                throw new IllegalArgumentException("Argument "
                        + "\"json\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("json", json);
        } else {
            __result.arguments.put("json", "/");
        }
        if (savedStateHandle.contains("isNewOption")) {
            boolean isNewOption;
            isNewOption = savedStateHandle.get("isNewOption");
            __result.arguments.put("isNewOption", isNewOption);
        } else {
            __result.arguments.put("isNewOption", false);
        }
        if (savedStateHandle.contains("isRemoveAllowed")) {
            boolean isRemoveAllowed;
            isRemoveAllowed = savedStateHandle.get("isRemoveAllowed");
            __result.arguments.put("isRemoveAllowed", isRemoveAllowed);
        } else {
            __result.arguments.put("isRemoveAllowed", true);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getJson() {
        // Factory-built instances always hold json; for a Builder that never called setJson, this
        // returns null.
        return (String) arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsNewOption() {
        // Casts the stored Boolean and unboxes it to the primitive return value.
        return (boolean) arguments.get("isNewOption");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsRemoveAllowed() {
        return (boolean) arguments.get("isRemoveAllowed");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Each absent key is written with its declared default, so the bundle always carries all
        // three keys and fromBundle on it never falls back to its own defaults.
        if (arguments.containsKey("json")) {
            String json = (String) arguments.get("json");
            __result.putString("json", json);
        } else {
            __result.putString("json", "/");
        }
        if (arguments.containsKey("isNewOption")) {
            boolean isNewOption = (boolean) arguments.get("isNewOption");
            __result.putBoolean("isNewOption", isNewOption);
        } else {
            __result.putBoolean("isNewOption", false);
        }
        if (arguments.containsKey("isRemoveAllowed")) {
            boolean isRemoveAllowed = (boolean) arguments.get("isRemoveAllowed");
            __result.putBoolean("isRemoveAllowed", isRemoveAllowed);
        } else {
            __result.putBoolean("isRemoveAllowed", true);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        // Same defaulting as toBundle, written into a fresh handle instead of a bundle.
        if (arguments.containsKey("json")) {
            String json = (String) arguments.get("json");
            __result.set("json", json);
        } else {
            __result.set("json", "/");
        }
        if (arguments.containsKey("isNewOption")) {
            boolean isNewOption = (boolean) arguments.get("isNewOption");
            __result.set("isNewOption", isNewOption);
        } else {
            __result.set("isNewOption", false);
        }
        if (arguments.containsKey("isRemoveAllowed")) {
            boolean isRemoveAllowed = (boolean) arguments.get("isRemoveAllowed");
            __result.set("isRemoveAllowed", isRemoveAllowed);
        } else {
            __result.set("isRemoveAllowed", true);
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
        TaskOptionPickerFragmentArgs that = (TaskOptionPickerFragmentArgs) object;
        // For each key, presence is compared first and then the value read through the getter.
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
        return true;
    }

    @Override
    public int hashCode() {
        int __result = 1;
        __result = 31 * __result + (getJson() != null ? getJson().hashCode() : 0);
        // Each flag adds 1 or 0; for json "/", false, true: 31+47 = 78, 78*31+0 = 2418, 2418*31+1
        // = 74959.
        __result = 31 * __result + (getIsNewOption() ? 1 : 0);
        __result = 31 * __result + (getIsRemoveAllowed() ? 1 : 0);
        return __result;
    }

    @Override
    public String toString() {
        return "TaskOptionPickerFragmentArgs{"
                + "json=" + getJson()
                + ", isNewOption=" + getIsNewOption()
                + ", isRemoveAllowed=" + getIsRemoveAllowed()
                + "}";
    }

    /**
     * Starts either empty or as a copy of an instance. Unset keys stay absent from the built map
     * until it is written to a bundle or handle.
     */
    public static final class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(@NonNull TaskOptionPickerFragmentArgs original) {
            // Copies all entries, so setters then overwrite individual values of the original.
            this.arguments.putAll(original.arguments);
        }

        public Builder() {
        }

        @NonNull
        public TaskOptionPickerFragmentArgs build() {
            TaskOptionPickerFragmentArgs result = new TaskOptionPickerFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public TaskOptionPickerFragmentArgs.Builder setJson(@NonNull String json) {
            // Checked explicitly because the annotation alone does not stop a null at runtime.
            if (json == null) {
                throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("json", json);
            return this;
        }

        @NonNull
        public TaskOptionPickerFragmentArgs.Builder setIsNewOption(boolean isNewOption) {
            this.arguments.put("isNewOption", isNewOption);
            return this;
        }

        @NonNull
        public TaskOptionPickerFragmentArgs.Builder setIsRemoveAllowed(boolean isRemoveAllowed) {
            this.arguments.put("isRemoveAllowed", isRemoveAllowed);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getJson() {
            return (String) arguments.get("json");
        }

        @SuppressWarnings("unchecked")
        public boolean getIsNewOption() {
            // Reads the Builder's own map, so it reflects only values set or copied into this
            // Builder.
            return (boolean) arguments.get("isNewOption");
        }

        @SuppressWarnings("unchecked")
        public boolean getIsRemoveAllowed() {
            return (boolean) arguments.get("isRemoveAllowed");
        }
    }
}
