/*
 * Carries the search screen's query in an untyped map keyed by name, filled either by fromBundle
 * or by the Builder, whose map the private constructor copies. A missing key gets the default, but
 * a query key holding null stays null the whole way: fromBundle stores it, getQuery returns it and
 * toBundle writes it back.
 */
package com.dalmetix.motimate.ui.fragments.training.search;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Navigation arguments for course search: "query" may be null and defaults to "/", as the
 * search action of DiscoverFragmentDirections gives it.
 */
public class SearchCoursesFragmentArgs implements NavArgs {
    @NonNull
    private final HashMap arguments = new HashMap();

    private SearchCoursesFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private SearchCoursesFragmentArgs(@NonNull HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static SearchCoursesFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SearchCoursesFragmentArgs __result = new SearchCoursesFragmentArgs();
        bundle.setClassLoader(SearchCoursesFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("query")) {
            // getString gives null for a null value, and it is stored unchecked since the query is
            // nullable.
            __result.arguments.put("query", bundle.getString("query"));
        } else {
            __result.arguments.put("query", "/");
        }
        return __result;
    }

    @Nullable
    public String getQuery() {
        return (String) arguments.get("query");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("query")) {
            __result.putString("query", (String) arguments.get("query"));
        } else {
            __result.putString("query", "/");
        }
        return __result;
    }

    public static final class Builder {
        @NonNull
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        @NonNull
        public SearchCoursesFragmentArgs build() {
            return new SearchCoursesFragmentArgs(arguments);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Builder setQuery(@Nullable String query) {
            // Storing null here still sets the key, so toBundle writes null rather than the
            // default.
            this.arguments.put("query", query);
            return this;
        }
    }
}
