/*
 * Moves the new wall post arguments between a navigation bundle and a raw HashMap. fromBundle
 * requires the attachments key but accepts a null array under it. When groupId or text is absent
 * it fills in 0 or "", so after fromBundle both getters find a value. toBundle writes those same
 * defaults for keys the map lacks, and writes attachments only when the map has that key. Builder
 * takes attachments in its constructor and leaves the other two optional.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.newpost;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Navigation arguments for the new wall post screen: "attachments" is required, "groupId" defaults
 * to 0, "text" defaults to "".
 */
public class NewWallPostFragmentArgs implements NavArgs {
    /**
     * Raw map from argument name to value; the getters cast each entry back to its declared type.
     */
    @NonNull
    private final HashMap arguments = new HashMap();

    private NewWallPostFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private NewWallPostFragmentArgs(@NonNull HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static NewWallPostFragmentArgs fromBundle(@NonNull Bundle bundle) {
        NewWallPostFragmentArgs __result = new NewWallPostFragmentArgs();
        bundle.setClassLoader(NewWallPostFragmentArgs.class.getClassLoader());
        // Only the key's presence is checked: a stored null array passes, and getAttachments then
        // returns null.
        if (bundle.containsKey("attachments")) {
            String[] attachments = bundle.getStringArray("attachments");
            __result.arguments.put("attachments", attachments);
        } else {
            throw new IllegalArgumentException("Required argument \"attachments\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("groupId")) {
            long groupId = bundle.getLong("groupId");
            __result.arguments.put("groupId", groupId);
        } else {
            // 0L keeps the stored type Long. An Integer here would make the (long) cast in
            // getGroupId throw ClassCastException.
            __result.arguments.put("groupId", 0L);
        }
        if (bundle.containsKey("text")) {
            String text = bundle.getString("text");
            // A present text key holding null is rejected, while an absent key falls back to the
            // empty string.
            if (text == null) {
                throw new IllegalArgumentException("Argument \"text\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("text", text);
        } else {
            __result.arguments.put("text", "");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String[] getAttachments() {
        return (String[]) arguments.get("attachments");
    }

    @SuppressWarnings("unchecked")
    public long getGroupId() {
        // Casting an Object to long unboxes the stored Long.
        return (long) arguments.get("groupId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getText() {
        return (String) arguments.get("text");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("attachments")) {
            String[] attachments = (String[]) arguments.get("attachments");
            __result.putStringArray("attachments", attachments);
        }
        // A Builder-made instance may lack groupId or text. These else branches write the same
        // defaults fromBundle uses, so an empty Builder round-trips to groupId 0 and text "".
        if (arguments.containsKey("groupId")) {
            long groupId = (long) arguments.get("groupId");
            __result.putLong("groupId", groupId);
        } else {
            __result.putLong("groupId", 0L);
        }
        if (arguments.containsKey("text")) {
            String text = (String) arguments.get("text");
            __result.putString("text", text);
        } else {
            __result.putString("text", "");
        }
        return __result;
    }

    public static final class Builder {
        @NonNull
        private final HashMap arguments = new HashMap();

        /**
         * attachments has no default, so the constructor takes it; null is accepted and stored as
         * is.
         */
        @SuppressWarnings("unchecked")
        public Builder(@Nullable String[] attachments) {
            this.arguments.put("attachments", attachments);
        }

        @NonNull
        public NewWallPostFragmentArgs build() {
            return new NewWallPostFragmentArgs(arguments);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Builder setGroupId(long groupId) {
            // Autoboxed to Long, the same type fromBundle stores.
            this.arguments.put("groupId", groupId);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Builder setText(@NonNull String text) {
            if (text == null) {
                throw new IllegalArgumentException("Argument \"text\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("text", text);
            return this;
        }
    }
}
