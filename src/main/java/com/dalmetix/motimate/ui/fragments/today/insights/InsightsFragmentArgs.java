/*
 * Moves an optional url between a navigation bundle and a raw HashMap. An absent url is kept as
 * null on both sides: fromBundle stores null and toBundle writes a null entry, so a written bundle
 * always contains the key.
 */
package com.dalmetix.motimate.ui.fragments.today.insights;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Navigation arguments for the insights screen: "url" defaults to null.
 */
public class InsightsFragmentArgs implements NavArgs {
    @NonNull
    private final HashMap arguments = new HashMap();

    private InsightsFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private InsightsFragmentArgs(@NonNull HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static InsightsFragmentArgs fromBundle(@NonNull Bundle bundle) {
        InsightsFragmentArgs __result = new InsightsFragmentArgs();
        bundle.setClassLoader(InsightsFragmentArgs.class.getClassLoader());
        // The value is stored without a null check because url is nullable.
        if (bundle.containsKey("url")) {
            String url = bundle.getString("url");
            __result.arguments.put("url", url);
        } else {
            // Putting null keeps the key present, so getUrl and toBundle see the same state as for
            // an explicit null.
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
            // An instance from an empty Builder still writes url, as a null string.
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
        public InsightsFragmentArgs build() {
            return new InsightsFragmentArgs(arguments);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Builder setUrl(@Nullable String url) {
            // Accepts null, matching fromBundle, which also allows a null url.
            this.arguments.put("url", url);
            return this;
        }
    }
}
