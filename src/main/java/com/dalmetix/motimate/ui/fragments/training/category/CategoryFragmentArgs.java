/*
 * Carries the category screen's arguments in one untyped map keyed by argument name. fromBundle
 * checks a Bundle and fills the map, the getters cast values out of it, and toBundle writes them
 * back. The Builder fills its own map, which the private constructor copies, so later setter calls
 * do not change args already built. The two routes differ: fromBundle refuses a bundle without an
 * id, while a Builder can build without setId.
 */
package com.dalmetix.motimate.ui.fragments.training.category;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Navigation arguments for a course category screen: "id" must be set, "title" defaults to "".
 */
public class CategoryFragmentArgs implements NavArgs {
    @NonNull
    private final HashMap arguments = new HashMap();

    private CategoryFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private CategoryFragmentArgs(@NonNull HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static CategoryFragmentArgs fromBundle(@NonNull Bundle bundle) {
        CategoryFragmentArgs __result = new CategoryFragmentArgs();
        // Set before any read, so that values parcelled from the app's own classes can be
        // unmarshalled.
        bundle.setClassLoader(CategoryFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("id")) {
            long id = bundle.getLong("id");
            __result.arguments.put("id", id);
        } else {
            throw new IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("title")) {
            String title = bundle.getString("title");
            // A title key that holds null is rejected, whereas a missing key falls back to the
            // default.
            if (title == null) {
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("title", title);
        } else {
            __result.arguments.put("title", "");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public long getId() {
        // Unboxes the stored Long. Args built without setId hold none, and this cast then throws
        // NullPointerException.
        return (long) arguments.get("id");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTitle() {
        return (String) arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Without a stored id no id key is written, and fromBundle on that bundle would throw.
        if (arguments.containsKey("id")) {
            long id = (long) arguments.get("id");
            __result.putLong("id", id);
        }
        if (arguments.containsKey("title")) {
            String title = (String) arguments.get("title");
            __result.putString("title", title);
        } else {
            // Writes the default for a missing title, so the bundle always carries the key.
            __result.putString("title", "");
        }
        return __result;
    }

    public static final class Builder {
        @NonNull
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        @NonNull
        public CategoryFragmentArgs build() {
            return new CategoryFragmentArgs(arguments);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Builder setId(long id) {
            this.arguments.put("id", id);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Builder setTitle(@NonNull String title) {
            if (title == null) {
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("title", title);
            return this;
        }
    }
}
