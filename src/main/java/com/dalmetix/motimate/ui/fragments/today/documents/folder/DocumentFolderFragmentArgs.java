/*
 * Moves the required folder id between a navigation bundle and a raw HashMap. fromBundle rejects a
 * bundle without id and stores the long boxed. getId unboxes it, and toBundle writes it back only
 * when the map holds it.
 */
package com.dalmetix.motimate.ui.fragments.today.documents.folder;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Navigation arguments for a document folder screen: "id" must be set.
 */
public class DocumentFolderFragmentArgs implements NavArgs {
    @NonNull
    private final HashMap arguments = new HashMap();

    private DocumentFolderFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private DocumentFolderFragmentArgs(@NonNull HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static DocumentFolderFragmentArgs fromBundle(@NonNull Bundle bundle) {
        DocumentFolderFragmentArgs __result = new DocumentFolderFragmentArgs();
        bundle.setClassLoader(DocumentFolderFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("id")) {
            // Bundle.getLong returns 0 if the key holds a value that is not a long, so such a
            // bundle passes as id 0.
            long id = bundle.getLong("id");
            __result.arguments.put("id", id);
        } else {
            // Any missing id fails here, since no default applies.
            throw new IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public long getId() {
        // Casting an Object to long unboxes the stored Long.
        return (long) arguments.get("id");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Omits id when the map lacks it, so the bundle can be read back only if an id was set.
        if (arguments.containsKey("id")) {
            long id = (long) arguments.get("id");
            __result.putLong("id", id);
        }
        return __result;
    }

    public static final class Builder {
        @NonNull
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        @NonNull
        public DocumentFolderFragmentArgs build() {
            return new DocumentFolderFragmentArgs(arguments);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Builder setId(long id) {
            // Autoboxed to Long, the same type fromBundle stores and getId unboxes.
            this.arguments.put("id", id);
            return this;
        }
    }
}
