/*
 * Moves an optional url between a navigation bundle and a raw HashMap, treating a missing url as
 * null in both directions. fromBundle stores null under the key, and toBundle writes a null
 * string, so every bundle that toBundle writes has the url key.
 */
package com.dalmetix.motimate.ui.fragments.today.diplomas;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Navigation arguments for the diplomas screen: "url" defaults to null.
 */
public class DiplomasFragmentArgs implements NavArgs {
    @NonNull
    private final HashMap arguments = new HashMap();

    private DiplomasFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private DiplomasFragmentArgs(@NonNull HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static DiplomasFragmentArgs fromBundle(@NonNull Bundle bundle) {
        DiplomasFragmentArgs __result = new DiplomasFragmentArgs();
        bundle.setClassLoader(DiplomasFragmentArgs.class.getClassLoader());
        // A present key holding null is stored as is, since url is nullable.
        if (bundle.containsKey("url")) {
            String url = bundle.getString("url");
            __result.arguments.put("url", url);
        } else {
            // Storing null still puts the key in the map, so toBundle's containsKey check is true
            // after fromBundle.
            __result.arguments.put("url", null);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getUrl() {
        return (String) arguments.get("url");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("url")) {
            String url = (String) arguments.get("url");
            __result.putString("url", url);
        } else {
            // Writes an explicit null entry instead of leaving the key out, for example for an
            // empty Builder.
            __result.putString("url", null);
        }
        return __result;
    }

    public static final class Builder {
        @NonNull
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        @NonNull
        public DiplomasFragmentArgs build() {
            return new DiplomasFragmentArgs(arguments);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Builder setUrl(@Nullable String url) {
            // No null check: null is a valid url here, unlike the required string arguments.
            this.arguments.put("url", url);
            return this;
        }
    }
}
