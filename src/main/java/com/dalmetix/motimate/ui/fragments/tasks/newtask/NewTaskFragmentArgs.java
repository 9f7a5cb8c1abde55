/*
 * Holds the new-task screen's navigation arguments in a private map keyed by "text" and
 * "attachments", and converts them to and from a Bundle or a SavedStateHandle. The static
 * factories read either source. They store "/" when text is absent, reject a present null text,
 * and throw when the attachments key is missing, so that key must be supplied by every caller. The
 * Builder starts from an existing instance or from an attachments array. build passes its map to
 * the private constructor, which copies the entries, so later Builder changes do not reach a built
 * instance.
 */
package com.dalmetix.motimate.ui.fragments.tasks.newtask;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.Arrays;
import java.util.HashMap;

public class NewTaskFragmentArgs implements NavArgs {
    /**
     * Raw map from argument name to value: text as a String, attachments as a String array that
     * may be null.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private NewTaskFragmentArgs(HashMap argumentsMap
    ) {
        // Copies the entries rather than sharing the Builder's map; the attachments array itself
        // is shared, not copied.
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    private NewTaskFragmentArgs() {
    }


    @NonNull
    @SuppressWarnings("unchecked")
    public static NewTaskFragmentArgs fromBundle(@NonNull Bundle bundle) {
        NewTaskFragmentArgs __result = new NewTaskFragmentArgs();
        // Set before any value is read so that values unparcelled from the bundle resolve through
        // this app's class loader.
        bundle.setClassLoader(NewTaskFragmentArgs.class.getClassLoader());

        if (bundle.containsKey("text")) {
            String text;
            text = bundle.getString("text");
            if (text == null) {
                throw new IllegalArgumentException("Argument "
                        + "\"text\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("text", text);
        } else {
            // Absent text falls back to "/", so every factory-built instance holds a non-null
            // text.
            __result.arguments.put("text", "/");
        }
        if (bundle.containsKey("attachments")) {
            String[] attachments;
            // Unlike text, a present key mapped to null is accepted, which is why getAttachments
            // is nullable.
            attachments = bundle.getStringArray("attachments");
            __result.arguments.put("attachments", attachments);
        } else {
            // Attachments has no fallback, so a bundle without this key cannot produce an
            // instance.
            throw new IllegalArgumentException("Required argument \"attachments\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static NewTaskFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        NewTaskFragmentArgs __result = new NewTaskFragmentArgs();
        // Mirrors fromBundle: text defaults to "/" and must not be null when present; attachments
        // must be present but may be null.
        if (savedStateHandle.contains("text")) {
            String text;
            text = savedStateHandle.get("text");
            if (text == null) {
                throw new IllegalArgumentException("Argument "
                        + "\"text\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("text", text);
        } else {
            __result.arguments.put("text", "/");
        }
        if (savedStateHandle.contains("attachments")) {
            String[] attachments;
            attachments = savedStateHandle.get("attachments");
            __result.arguments.put("attachments", attachments);
        } else {
            throw new IllegalArgumentException("Required argument \"attachments\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getText() {
        // Returns null only for an instance from a Builder whose setText was never called, because
        // both factories always store text.
        return (String) arguments.get("text");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String[] getAttachments() {
        return (String[]) arguments.get("attachments");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // When text was never stored, "/" is written, so the bundle always carries the key and
        // fromBundle on it reads the same default.
        if (arguments.containsKey("text")) {
            String text = (String) arguments.get("text");
            __result.putString("text", text);
        } else {
            __result.putString("text", "/");
        }
        // Every factory and Builder path stores this key, even for a null array, so in practice it
        // is always written.
        if (arguments.containsKey("attachments")) {
            String[] attachments = (String[]) arguments.get("attachments");
            __result.putStringArray("attachments", attachments);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("text")) {
            String text = (String) arguments.get("text");
            __result.set("text", text);
        } else {
            __result.set("text", "/");
        }
        if (arguments.containsKey("attachments")) {
            String[] attachments = (String[]) arguments.get("attachments");
            __result.set("attachments", attachments);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        NewTaskFragmentArgs that = (NewTaskFragmentArgs) object;
        // Presence of each key is compared before its value, because a missing key and a stored
        // null read back alike through the getter.
        if (arguments.containsKey("text") != that.arguments.containsKey("text")) {
            return false;
        }
        if (getText() != null ? !getText().equals(that.getText()) : that.getText() != null) {
            return false;
        }
        if (arguments.containsKey("attachments") != that.arguments.containsKey("attachments")) {
            return false;
        }
        // Arrays.equals compares element by element, so equal contents in different arrays match,
        // and two null arrays match too.
        if (!Arrays.equals(getAttachments(), that.getAttachments())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int __result = 1;
        // For text "/" and null attachments: 31*1+47 = 78, then 31*78+0 = 2418. Arrays.hashCode
        // keeps this consistent with the content-based equals.
        __result = 31 * __result + (getText() != null ? getText().hashCode() : 0);
        __result = 31 * __result + Arrays.hashCode(getAttachments());
        return __result;
    }

    @Override
    public String toString() {
        return "NewTaskFragmentArgs{"
                + "text=" + getText()
                + ", attachments=" + getAttachments()
                + "}";
    }

    /**
     * Both constructors store the attachments key, so every built instance carries it; text is
     * stored only through setText.
     */
    public static final class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(@NonNull NewTaskFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder(@Nullable String[] attachments) {
            this.arguments.put("attachments", attachments);
        }

        @NonNull
        public NewTaskFragmentArgs build() {
            NewTaskFragmentArgs result = new NewTaskFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public NewTaskFragmentArgs.Builder setText(@NonNull String text) {
            // Checked explicitly because the annotation alone does not stop a null at runtime.
            if (text == null) {
                throw new IllegalArgumentException("Argument \"text\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("text", text);
            return this;
        }

        @NonNull
        public NewTaskFragmentArgs.Builder setAttachments(@Nullable String[] attachments) {
            this.arguments.put("attachments", attachments);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getText() {
            // Reads the Builder's own map, so it returns null until setText is called or a copied
            // original supplies text.
            return (String) arguments.get("text");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String[] getAttachments() {
            return (String[]) arguments.get("attachments");
        }
    }
}
