/*
 * Holds the two navigation arguments of the tagged-courses screen, a long id and a non-null title,
 * in one untyped map keyed by argument name. Instances come from three places. fromBundle and
 * fromSavedStateHandle fill a missing id with 0 and a missing title with "/", and reject a stored
 * null title. Builder sets only what its caller sets. toBundle and toSavedStateHandle write both
 * keys back with the same defaults, so reading a written Bundle yields equal values. equals and
 * hashCode go through the typed getters.
 */
package com.dalmetix.motimate.ui.fragments.training.tagged;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class TaggedCoursesFragmentArgs implements NavArgs {
    /**
     * Raw map from argument name to boxed value; every read casts back to long or String, so each
     * key must only ever hold its declared type.
     */
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private final HashMap arguments = new HashMap();

    private TaggedCoursesFragmentArgs() {
    }

    @SuppressWarnings("CopyConstructorMissesField")
    private TaggedCoursesFragmentArgs(@NonNull HashMap argumentsMap) {
        // Copies the entries, so later changes to the Builder's own map do not reach this
        // instance.
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static TaggedCoursesFragmentArgs fromBundle(@NonNull Bundle bundle) {
        TaggedCoursesFragmentArgs __result = new TaggedCoursesFragmentArgs();
        // Set before any read so that values are unparcelled with this class's loader.
        bundle.setClassLoader(TaggedCoursesFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("id")) {
            long id;
            id = bundle.getLong("id");
            __result.arguments.put("id", id);
        } else {
            // Absent key: id defaults to 0L, so instances made here always have an id entry for
            // getId to unbox.
            __result.arguments.put("id", 0L);
        }
        if (bundle.containsKey("title")) {
            String title;
            title = bundle.getString("title");
            // A key that is present with a null value is rejected rather than defaulted; only a
            // missing key gets "/".
            if (title == null) {
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("title", title);
        } else {
            __result.arguments.put("title", "/");
        }
        return __result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static TaggedCoursesFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        TaggedCoursesFragmentArgs __result = new TaggedCoursesFragmentArgs();
        // Same defaults and null rule as fromBundle; the stored object is cast to long, so a value
        // of another type stored under "id" fails the cast.
        if (savedStateHandle.contains("id")) {
            long id;
            //noinspection ConstantConditions
            id = savedStateHandle.get("id");
            __result.arguments.put("id", id);
        } else {
            __result.arguments.put("id", 0L);
        }
        if (savedStateHandle.contains("title")) {
            String title;
            //noinspection ConstantConditions
            title = savedStateHandle.get("title");
            if (title == null) {
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("title", title);
        } else {
            __result.arguments.put("title", "/");
        }
        return __result;
    }

    /**
     * Requires an id entry, since the cast unboxes the map value; a Builder-made instance without
     * setId has none, and unboxing it throws NullPointerException.
     */
    public long getId() {
        //noinspection unchecked
        return (long) this.arguments.get("id");
    }

    @NonNull
    public String getTitle() {
        //noinspection unchecked
        return (String) this.arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Builder-made instances may lack keys, so each write falls back to the same defaults that
        // fromBundle applies.
        if (this.arguments.containsKey("id")) {
            long id = (long) this.arguments.get("id");
            __result.putLong("id", id);
        } else {
            __result.putLong("id", 0L);
        }
        if (this.arguments.containsKey("title")) {
            String title = (String) this.arguments.get("title");
            __result.putString("title", title);
        } else {
            __result.putString("title", "/");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        if (this.arguments.containsKey("id")) {
            long id = (long) this.arguments.get("id");
            __result.set("id", id);
        } else {
            __result.set("id", 0L);
        }
        if (this.arguments.containsKey("title")) {
            String title = (String) this.arguments.get("title");
            __result.set("title", title);
        } else {
            __result.set("title", "/");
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
        TaggedCoursesFragmentArgs that = (TaggedCoursesFragmentArgs) object;
        // Presence is compared before value, so when only one side holds an id this returns false
        // before getId is reached.
        if (this.arguments.containsKey("id") != that.arguments.containsKey("id")) {
            return false;
        }
        if (getId() != that.getId()) {
            return false;
        }
        if (this.arguments.containsKey("title") != that.arguments.containsKey("title")) {
            return false;
        }
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Folds the 64-bit id into 32 bits by XORing its halves: id 5 gives 5, so result becomes
        // 31*1+5 = 36 before the title hash is mixed in.
        result = 31 * result + (int) (getId() ^ (getId() >>> 32));
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TaggedCoursesFragmentArgs{"
                + "id=" + getId()
                + ", title=" + getTitle()
                +"}";
    }

    /**
     * Builds an instance field by field; unlike fromBundle it applies no defaults, so unset fields
     * stay absent from the map until toBundle or toSavedStateHandle fills them.
     */
    public static final class Builder {
        @SuppressWarnings("MismatchedReadAndWriteOfArray")
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        @SuppressWarnings("CopyConstructorMissesField")
        public Builder(@NonNull TaggedCoursesFragmentArgs original) {
            // Starts from a copy of an existing instance's entries so that single fields can be
            // changed.
            this.arguments.putAll(original.arguments);
        }

        @NonNull
        public TaggedCoursesFragmentArgs build() {
            TaggedCoursesFragmentArgs result = new TaggedCoursesFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setId(long id) {
            this.arguments.put("id", id);
            return this;
        }

        @NonNull
        public Builder setTitle(@SuppressLint({"UnknownNullness", "MissingNullability"}) String title) {
            // Null is rejected here even though the parameter carries no nullness annotation.
            if (title == null) {
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("title", title);
            return this;
        }

        /**
         * Requires setId first, or an id copied from an instance; otherwise unboxing the missing
         * value throws NullPointerException.
         */
        public long getId() {
            return (long) this.arguments.get("id");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getTitle() {
            return (String) this.arguments.get("title");
        }
    }
}
