/*
 * Holds the single "url" argument of the external logout screen in a private map. fromBundle and
 * fromSavedStateHandle read the key, put in "/" when it is absent, and throw when it is present
 * but null; toBundle and toSavedStateHandle write it back with the same default. The Builder
 * collects a url and build() copies its map into a new instance, and equals, hashCode and toString
 * read through getUrl.
 */
package com.dalmetix.motimate.ui.fragments.login.authentication.external;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ExternalLogoutFragmentArgs implements NavArgs {
    /**
     * Raw map from argument name to value; instances made by either factory method always hold the
     * "url" key.
     */
    private final HashMap arguments = new HashMap();

    private ExternalLogoutFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private ExternalLogoutFragmentArgs(HashMap map) {
        // Copies the Builder's entries, so its later calls do not change this instance.
        this.arguments.putAll(map);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static ExternalLogoutFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ExternalLogoutFragmentArgs _result = new ExternalLogoutFragmentArgs();
        // Gives the bundle this class's loader before the key is read, for use when its values are
        // unparcelled.
        bundle.setClassLoader(ExternalLogoutFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("url")) {
            String url;
            url = bundle.getString("url");
            // A present but null url is an error; only a missing key falls back to "/".
            if (url == null) {
                throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
            }
            _result.arguments.put("url", url);
        } else {
            _result.arguments.put("url", "/");
        }
        return _result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static ExternalLogoutFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        ExternalLogoutFragmentArgs _result = new ExternalLogoutFragmentArgs();
        if (savedStateHandle.contains("url")) {
            String url;
            // Same rule as fromBundle: a null value throws, an absent key gives "/".
            url = savedStateHandle.get("url");
            if (url == null) {
                throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
            }
            _result.arguments.put("url", url);
        } else {
            _result.arguments.put("url", "/");
        }
        return _result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUrl() {
        // Casts the stored value back to String; it is non-null for instances from the factory
        // methods.
        return (String) arguments.get("url");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // An absent key is written as "/", the same default the readers use, so reading this
        // bundle back gives an equal object.
        if (arguments.containsKey("url")) {
            String url = (String) arguments.get("url");
            __result.putString("url", url);
        } else {
            __result.putString("url", "/");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        // Mirrors toBundle, but stores into a fresh SavedStateHandle that fromSavedStateHandle can
        // read back.
        if (arguments.containsKey("url")) {
            String url = (String) arguments.get("url");
            __result.set("url", url);
        } else {
            __result.set("url", "/");
        }
        return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ExternalLogoutFragmentArgs that = (ExternalLogoutFragmentArgs) object;
        // Key presence is compared before the values, so two instances are equal only if both hold
        // or both lack "url" and the urls match by content.
        if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
            return false;
        }
        if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With url "a", result is 31 * 1 + 97 = 128; a null url adds 0.
        result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ExternalLogoutFragmentArgs{"
                + "url=" + getUrl()
                + "}";
    }

    /**
     * Mutable collector for the url; it starts empty or from a copy of an existing instance's map.
     */
    public static final class Builder {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public Builder(ExternalLogoutFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder() {
        }

        @NonNull
        public ExternalLogoutFragmentArgs build() {
            ExternalLogoutFragmentArgs result = new ExternalLogoutFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public ExternalLogoutFragmentArgs.Builder setUrl(@NonNull String url) {
            // @NonNull is only an annotation, so null is rejected here at runtime.
            if (url == null) {
                throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("url", url);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getUrl() {
            return (String) arguments.get("url");
        }
    }
}
