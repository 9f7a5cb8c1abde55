/*
 * Moves the settingsJSON string between a navigation bundle and a raw HashMap. fromBundle rejects
 * a bundle that lacks the key or holds null under it, so after fromBundle the getter returns a
 * string. Builder sets the value through setSettingsJSON, which also rejects null. toBundle writes
 * the value back only when the map holds it.
 */
package com.dalmetix.motimate.ui.fragments.settings;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Holds the change-password screen's settingsJSON argument (the account settings as JSON).
 */
public class ChangePasswordFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private ChangePasswordFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private ChangePasswordFragmentArgs(HashMap map) {
        this.arguments.putAll(map);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static ChangePasswordFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ChangePasswordFragmentArgs _result = new ChangePasswordFragmentArgs();
        bundle.setClassLoader(ChangePasswordFragmentArgs.class.getClassLoader());
        // Presence is checked before the value, so a missing key and a null value get separate
        // messages.
        if (!bundle.containsKey("settingsJSON")) {
            throw new IllegalArgumentException("Required argument \"settingsJSON\" is missing and does not have an android:defaultValue");
        }
        String settingsJSON = bundle.getString("settingsJSON");
        if (settingsJSON == null) {
            throw new IllegalArgumentException("Argument \"settingsJSON\" is marked as non-null but was passed a null value.");
        }
        _result.arguments.put("settingsJSON", settingsJSON);
        return _result;
    }

    @NonNull
    public String getSettingsJSON() {
        // The map holds only Strings under this key, so the cast cannot fail.
        return (String) arguments.get("settingsJSON");
    }

    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Skips the key when the map lacks it, so such a bundle would fail fromBundle's presence
        // check.
        if (arguments.containsKey("settingsJSON")) {
            __result.putString("settingsJSON", (String) arguments.get("settingsJSON"));
        }
        return __result;
    }

    public static final class Builder {
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        @NonNull
        public ChangePasswordFragmentArgs build() {
            // The constructor copies the builder's map, so later setter calls do not change an
            // instance already built.
            return new ChangePasswordFragmentArgs(arguments);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ChangePasswordFragmentArgs.Builder setSettingsJSON(@NonNull String settingsJSON) {
            // Rejects null at build time instead of leaving it for fromBundle to reject later.
            if (settingsJSON == null) {
                throw new IllegalArgumentException("Argument \"settingsJSON\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("settingsJSON", settingsJSON);
            return this;
        }
    }
}
