/*
 * Moves the json argument between a navigation bundle and a raw HashMap, with "/" as the value
 * when no json is given. fromBundle and toBundle both fall back to "/", so the key is always
 * present in a bundle that toBundle writes.
 */
package com.dalmetix.motimate.ui.fragments.tasks.sent.details;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Holds the sent task details screen's json argument (the sent task as JSON, "/" when unset, as
 * TasksFragmentDirections.ActionSentTaskDetailsFragment writes it).
 */
public class SentTaskDetailsFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private SentTaskDetailsFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private SentTaskDetailsFragmentArgs(HashMap map) {
        this.arguments.putAll(map);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static SentTaskDetailsFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SentTaskDetailsFragmentArgs _result = new SentTaskDetailsFragmentArgs();
        bundle.setClassLoader(SentTaskDetailsFragmentArgs.class.getClassLoader());
        // Only a present key is checked for null; an absent key takes the default instead.
        if (bundle.containsKey("json")) {
            String json = bundle.getString("json");
            if (json == null) {
                throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
            }
            _result.arguments.put("json", json);
        } else {
            // The same "/" default that toBundle writes, so a bundle written by toBundle and read
            // back gives the same json.
            _result.arguments.put("json", "/");
        }
        return _result;
    }

    @NonNull
    public String getJson() {
        // After fromBundle this is the bundle's string or "/".
        return (String) arguments.get("json");
    }

    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Writes the default when the key is absent, so the bundle always has json. For example,
        // an empty Builder gives json = "/".
        __result.putString("json", arguments.containsKey("json") ? (String) arguments.get("json") : "/");
        return __result;
    }

    public static final class Builder {
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        @NonNull
        public SentTaskDetailsFragmentArgs build() {
            return new SentTaskDetailsFragmentArgs(arguments);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public SentTaskDetailsFragmentArgs.Builder setJson(@NonNull String json) {
            // Rejects null so that fromBundle's non-null check never sees one coming from this
            // builder.
            if (json == null) {
                throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("json", json);
            return this;
        }
    }
}
