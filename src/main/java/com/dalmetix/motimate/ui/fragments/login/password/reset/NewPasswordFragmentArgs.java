/*
 * Carries the reset token between navigation and the new-password fragment. fromBundle reads an
 * incoming bundle into a raw HashMap keyed by argument name. The Builder fills the same kind of
 * map for code that navigates here, and toBundle writes the map back out.
 */
package com.dalmetix.motimate.ui.fragments.login.password.reset;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Navigation arguments for the new-password screen: "token" must be set.
 */
public class NewPasswordFragmentArgs implements NavArgs {
    /**
     * Raw map from argument name to value; getToken casts the entry back to String.
     */
    @NonNull
    private final HashMap arguments = new HashMap();

    private NewPasswordFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private NewPasswordFragmentArgs(@NonNull HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static NewPasswordFragmentArgs fromBundle(@NonNull Bundle bundle) {
        NewPasswordFragmentArgs __result = new NewPasswordFragmentArgs();
        // Gives the bundle this class's loader so any values it unparcels are loaded with the
        // app's classes.
        bundle.setClassLoader(NewPasswordFragmentArgs.class.getClassLoader());
        // A missing key and a key holding null fail with different messages, both as
        // IllegalArgumentException.
        if (bundle.containsKey("token")) {
            String token = bundle.getString("token");
            if (token == null) {
                throw new IllegalArgumentException("Argument \"token\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("token", token);
        } else {
            throw new IllegalArgumentException("Required argument \"token\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getToken() {
        return (String) arguments.get("token");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Writes token only when the map holds it, so the bundle passes fromBundle only if the
        // token was set.
        if (arguments.containsKey("token")) {
            String token = (String) arguments.get("token");
            __result.putString("token", token);
        }
        return __result;
    }

    public static final class Builder {
        @NonNull
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        @NonNull
        public NewPasswordFragmentArgs build() {
            return new NewPasswordFragmentArgs(arguments);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Builder setToken(@NonNull String token) {
            // Callers from Kotlin platform types or unannotated Java can still pass null, so it is
            // rejected here, before it reaches a bundle.
            if (token == null) {
                throw new IllegalArgumentException("Argument \"token\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("token", token);
            return this;
        }
    }
}
