/*
 * Holds the two arguments of the gallery screen, a start position and a JSON string of media
 * items, in a private map keyed by the argument names. fromBundle and fromSavedStateHandle read
 * those keys, put in 0 and "/" when a key is absent, and reject a JSON key that is present but
 * null. toBundle and toSavedStateHandle write the same keys and defaults back, so reading what
 * they wrote yields an equal object. The Builder fills its own map, and build() copies it into a
 * new instance. equals, hashCode and toString all read through the getters.
 */
package com.dalmetix.motimate.ui.activities.gallery;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class GalleryActivityArgs implements NavArgs {
    /**
     * Raw map from argument name to boxed value; instances made by either factory method always
     * hold both keys, which the getters' casts rely on.
     */
    private final HashMap arguments = new HashMap();

    private GalleryActivityArgs() {
    }

    @SuppressWarnings("unchecked")
    private GalleryActivityArgs(HashMap map) {
        // Copies the entries rather than keeping the Builder's map, so later Builder calls do not
        // change an instance already built.
        this.arguments.putAll(map);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static GalleryActivityArgs fromBundle(@NonNull Bundle bundle) {
        GalleryActivityArgs _result = new GalleryActivityArgs();
        // Gives the bundle this class's loader before any key is read, for use when its values are
        // unparcelled.
        bundle.setClassLoader(GalleryActivityArgs.class.getClassLoader());
        // A missing "startPosition" falls back to 0, the first item, so the map is always complete
        // after this branch.
        if (bundle.containsKey("startPosition")) {
            int startPosition;
            startPosition = bundle.getInt("startPosition");
            _result.arguments.put("startPosition", startPosition);
        } else {
            _result.arguments.put("startPosition", 0);
        }
        if (bundle.containsKey("mediaItemsJson")) {
            String mediaItemsJson;
            mediaItemsJson = bundle.getString("mediaItemsJson");
            // A key present with a null value is an error, unlike a missing key, which falls back
            // to "/".
            if (mediaItemsJson == null) {
                throw new IllegalArgumentException("Argument \"mediaItemsJson\" is marked as non-null but was passed a null value.");
            }
            _result.arguments.put("mediaItemsJson", mediaItemsJson);
        } else {
            _result.arguments.put("mediaItemsJson", "/");
        }
        return _result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static GalleryActivityArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        GalleryActivityArgs _result = new GalleryActivityArgs();
        if (savedStateHandle.contains("startPosition")) {
            int startPosition;
            // The stored object is unboxed into an int here, so it must be a non-null Integer.
            startPosition = savedStateHandle.get("startPosition");
            _result.arguments.put("startPosition", startPosition);
        } else {
            _result.arguments.put("startPosition", 0);
        }
        if (savedStateHandle.contains("mediaItemsJson")) {
            String mediaItemsJson;
            // Same rule as fromBundle: a present but null value throws, and an absent key gives
            // "/".
            mediaItemsJson = savedStateHandle.get("mediaItemsJson");
            if (mediaItemsJson == null) {
                throw new IllegalArgumentException("Argument \"mediaItemsJson\" is marked as non-null but was passed a null value.");
            }
            _result.arguments.put("mediaItemsJson", mediaItemsJson);
        } else {
            _result.arguments.put("mediaItemsJson", "/");
        }
        return _result;
    }

    @SuppressWarnings("unchecked")
    public int getStartPosition() {
        // Unboxes the stored Integer; this needs the key to be present, as it is for instances
        // from the factory methods.
        return (int) arguments.get("startPosition");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getMediaItemsJson() {
        return (String) arguments.get("mediaItemsJson");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Absent keys are written as the same defaults the readers use; for example startPosition
        // 3 becomes an int 3 under "startPosition", and fromBundle on the result gives back 3.
        if (arguments.containsKey("startPosition")) {
            int startPosition = (int) arguments.get("startPosition");
            __result.putInt("startPosition", startPosition);
        } else {
            __result.putInt("startPosition", 0);
        }
        if (arguments.containsKey("mediaItemsJson")) {
            String mediaItemsJson = (String) arguments.get("mediaItemsJson");
            __result.putString("mediaItemsJson", mediaItemsJson);
        } else {
            __result.putString("mediaItemsJson", "/");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        // Mirrors toBundle, but stores into a fresh SavedStateHandle that fromSavedStateHandle can
        // read back.
        if (arguments.containsKey("startPosition")) {
            int startPosition = (int) arguments.get("startPosition");
            __result.set("startPosition", startPosition);
        } else {
            __result.set("startPosition", 0);
        }
        if (arguments.containsKey("mediaItemsJson")) {
            String mediaItemsJson = (String) arguments.get("mediaItemsJson");
            __result.set("mediaItemsJson", mediaItemsJson);
        } else {
            __result.set("mediaItemsJson", "/");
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
        GalleryActivityArgs that = (GalleryActivityArgs) object;
        // Key presence is compared before the values, so two instances are equal only if both hold
        // the same keys with equal values.
        if (arguments.containsKey("startPosition") != that.arguments.containsKey("startPosition")) {
            return false;
        }
        if (getStartPosition() != that.getStartPosition()) {
            return false;
        }
        if (arguments.containsKey("mediaItemsJson") != that.arguments.containsKey("mediaItemsJson")) {
            return false;
        }
        // Null-safe comparison of the JSON strings by content, not by reference.
        if (getMediaItemsJson() != null ? !getMediaItemsJson().equals(that.getMediaItemsJson()) : that.getMediaItemsJson() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Combines the fields with the 31 multiplier; with startPosition 2 and JSON "a", result is
        // 31 * (31 + 2) + 97 = 1120.
        result = 31 * result + getStartPosition();
        result = 31 * result + (getMediaItemsJson() != null ? getMediaItemsJson().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GalleryActivityArgs{"
                + "startPosition=" + getStartPosition()
                + ", mediaItemsJson=" + getMediaItemsJson()
                + "}";
    }

    /**
     * Mutable collector for argument values; it starts empty or from a copy of an existing
     * instance's map, and build() turns it into an instance.
     */
    public static final class Builder {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public Builder(GalleryActivityArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder() {
        }

        @NonNull
        public GalleryActivityArgs build() {
            GalleryActivityArgs result = new GalleryActivityArgs(arguments);
            return result;
        }

        @NonNull
        public GalleryActivityArgs.Builder setStartPosition(int startPosition) {
            this.arguments.put("startPosition", startPosition);
            return this;
        }

        @NonNull
        public GalleryActivityArgs.Builder setMediaItemsJson(@NonNull String mediaItemsJson) {
            // @NonNull is only an annotation, so null is rejected here at runtime.
            if (mediaItemsJson == null) {
                throw new IllegalArgumentException("Argument \"mediaItemsJson\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("mediaItemsJson", mediaItemsJson);
            return this;
        }

        @SuppressWarnings("unchecked")
        public int getStartPosition() {
            return (int) arguments.get("startPosition");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getMediaItemsJson() {
            return (String) arguments.get("mediaItemsJson");
        }
    }
}
