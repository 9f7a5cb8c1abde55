/*
 * Holds the four navigation arguments of the learning path screen (slug, id, name, shareUrl) in
 * one untyped map and converts them to and from a Bundle or a SavedStateHandle. Both factories
 * fill every absent key with a default ("/" for the strings, 0 for id). The Builder stores only
 * what its setters receive, so toBundle and toSavedStateHandle supply the same defaults for keys
 * that are still missing. slug is the only argument that rejects null; name and shareUrl may carry
 * null, which then survives a round trip in place of the default.
 */
package com.dalmetix.motimate.ui.fragments.training.learningPath;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LearningPathFragmentArgs implements NavArgs {
    /**
     * Keyed by argument name, with String or boxed Long values that the getters cast and unbox on
     * read. getId therefore throws NullPointerException when "id" is absent, which only a Builder
     * that never called setId can produce.
     */
    @NonNull
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private LearningPathFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private LearningPathFragmentArgs(@NonNull HashMap argumentsMap) {
        // Copies the entries, so later changes to the Builder's map don't reach this instance.
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    public static LearningPathFragmentArgs fromBundle(@NonNull Bundle bundle) {
        LearningPathFragmentArgs __result = new LearningPathFragmentArgs();
        // Points the bundle at this class's loader before any value is read, so its contents are
        // unparcelled with the app's classes.
        bundle.setClassLoader(LearningPathFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("slug")) {
            String slug;
            slug = bundle.getString("slug");
            // A key that is present but mapped to null is rejected here; only an absent slug falls
            // back to "/".
            if (slug == null) {
                throw new IllegalArgumentException("Argument \"slug\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("slug", slug);
        } else {
            __result.arguments.put("slug", "/");
        }
        if (bundle.containsKey("id")) {
            long id;
            id = bundle.getLong("id");
            __result.arguments.put("id", id);
        } else {
            __result.arguments.put("id", 0L);
        }
        if (bundle.containsKey("name")) {
            String name;
            name = bundle.getString("name");
            // Unlike slug, a null name is stored as is and is not replaced by the default.
            __result.arguments.put("name", name);
        } else {
            __result.arguments.put("name", "/");
        }
        if (bundle.containsKey("shareUrl")) {
            String shareUrl;
            shareUrl = bundle.getString("shareUrl");
            __result.arguments.put("shareUrl", shareUrl);
        } else {
            __result.arguments.put("shareUrl", "/");
        }
        // All four keys are now present, whether read or defaulted.
        return __result;
    }

    @NonNull
    public static LearningPathFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        LearningPathFragmentArgs __result = new LearningPathFragmentArgs();
        // Same rules as fromBundle, read from a SavedStateHandle with no class loader step.
        if (savedStateHandle.contains("slug")) {
            String slug;
            slug = savedStateHandle.get("slug");
            if (slug == null) {
                throw new IllegalArgumentException("Argument \"slug\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("slug", slug);
        } else {
            __result.arguments.put("slug", "/");
        }
        // If "id" is present but mapped to null, unboxing into the long below throws
        // NullPointerException.
        if (savedStateHandle.contains("id")) {
            long id;
            //noinspection ConstantConditions
            id = savedStateHandle.get("id");
            __result.arguments.put("id", id);
        } else {
            __result.arguments.put("id", 0L);
        }
        if (savedStateHandle.contains("name")) {
            String name;
            name = savedStateHandle.get("name");
            __result.arguments.put("name", name);
        } else {
            __result.arguments.put("name", "/");
        }
        if (savedStateHandle.contains("shareUrl")) {
            String shareUrl;
            shareUrl = savedStateHandle.get("shareUrl");
            __result.arguments.put("shareUrl", shareUrl);
        } else {
            __result.arguments.put("shareUrl", "/");
        }
        return __result;
    }

    /**
     * Returns null when the map lacks slug, which only a Builder that never called setSlug
     * produces; the "/" default is applied only when writing out.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getSlug() {
        return (String) arguments.get("slug");
    }

    @SuppressWarnings("unchecked")
    public long getId() {
        return (long) arguments.get("id");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getName() {
        return (String) arguments.get("name");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getShareUrl() {
        return (String) arguments.get("shareUrl");
    }

    /**
     * Writes all four keys. A key absent from the map, possible only for Builder-made instances,
     * gets the same default the factories use, so every key is present in the output.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("slug")) {
            String slug = (String) arguments.get("slug");
            __result.putString("slug", slug);
        } else {
            __result.putString("slug", "/");
        }
        if (arguments.containsKey("id")) {
            long id = (long) arguments.get("id");
            __result.putLong("id", id);
        } else {
            __result.putLong("id", 0L);
        }
        if (arguments.containsKey("name")) {
            String name = (String) arguments.get("name");
            __result.putString("name", name);
        } else {
            __result.putString("name", "/");
        }
        if (arguments.containsKey("shareUrl")) {
            String shareUrl = (String) arguments.get("shareUrl");
            __result.putString("shareUrl", shareUrl);
        } else {
            __result.putString("shareUrl", "/");
        }
        return __result;
    }

    /**
     * Mirrors toBundle key by key and with the same defaults, writing into a new SavedStateHandle.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("slug")) {
            String slug = (String) arguments.get("slug");
            __result.set("slug", slug);
        } else {
            __result.set("slug", "/");
        }
        if (arguments.containsKey("id")) {
            long id = (long) arguments.get("id");
            __result.set("id", id);
        } else {
            __result.set("id", 0L);
        }
        if (arguments.containsKey("name")) {
            String name = (String) arguments.get("name");
            __result.set("name", name);
        } else {
            __result.set("name", "/");
        }
        if (arguments.containsKey("shareUrl")) {
            String shareUrl = (String) arguments.get("shareUrl");
            __result.set("shareUrl", shareUrl);
        } else {
            __result.set("shareUrl", "/");
        }
        return __result;
    }

    /**
     * Two instances match only if each key is present in both or in neither and the values agree.
     * A Builder-made instance lacking slug therefore differs from one whose slug was defaulted to
     * "/", even though both write the same Bundle.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        LearningPathFragmentArgs that = (LearningPathFragmentArgs) object;
        if (arguments.containsKey("slug") != that.arguments.containsKey("slug")) {
            return false;
        }
        if (getSlug() != null ? !getSlug().equals(that.getSlug()) : that.getSlug() != null) {
            return false;
        }
        if (arguments.containsKey("id") != that.arguments.containsKey("id")) {
            return false;
        }
        if (getId() != that.getId()) {
            return false;
        }
        if (arguments.containsKey("name") != that.arguments.containsKey("name")) {
            return false;
        }
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) {
            return false;
        }
        if (arguments.containsKey("shareUrl") != that.arguments.containsKey("shareUrl")) {
            return false;
        }
        if (getShareUrl() != null ? !getShareUrl().equals(that.getShareUrl()) : that.getShareUrl() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getSlug() != null ? getSlug().hashCode() : 0);
        // Folds the 64-bit id to 32 bits by XOR-ing its high and low halves; for id 4294967298
        // (0x100000002) that is 1 ^ 2 = 3.
        result = 31 * result + (int) (getId() ^ (getId() >>> 32));
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getShareUrl() != null ? getShareUrl().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LearningPathFragmentArgs{"
                + "slug=" + getSlug()
                + ", id=" + getId()
                + ", name=" + getName()
                + ", shareUrl=" + getShareUrl()
                + "}";
    }

    /**
     * Assembles arguments by hand instead of from a Bundle. Nothing is defaulted here, so a key
     * whose setter is never called stays absent until toBundle or toSavedStateHandle fills it.
     */
    public static final class Builder {
        @NonNull
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        @SuppressWarnings("unchecked")
        public Builder(@NonNull LearningPathFragmentArgs original) {
            // Copies the original's entries, so setters called on this Builder leave the original
            // unchanged.
            this.arguments.putAll(original.arguments);
        }

        @NonNull
        public LearningPathFragmentArgs build() {
            // The constructor copies the map, so the Builder can keep being changed and reused
            // without altering instances it already built.
            LearningPathFragmentArgs result = new LearningPathFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setSlug(@NonNull String slug) {
            // The @NonNull annotation does not stop a null at run time, so this check turns it
            // into an IllegalArgumentException.
            if (slug == null) {
                throw new IllegalArgumentException("Argument \"slug\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("slug", slug);
            return this;
        }

        @NonNull
        public Builder setId(long id) {
            this.arguments.put("id", id);
            return this;
        }

        @NonNull
        public Builder setName(@Nullable String name) {
            // null is stored as a present value, so toBundle will write null for name rather than
            // "/".
            this.arguments.put("name", name);
            return this;
        }

        @NonNull
        public Builder setShareUrl(@Nullable String shareUrl) {
            this.arguments.put("shareUrl", shareUrl);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getSlug() {
            return (String) arguments.get("slug");
        }

        @SuppressWarnings("unchecked")
        public long getId() {
            // Unboxing throws NullPointerException if setId has not been called on this Builder.
            return (long) arguments.get("id");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getName() {
            return (String) arguments.get("name");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getShareUrl() {
            return (String) arguments.get("shareUrl");
        }
    }
}
