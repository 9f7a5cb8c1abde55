/*
 * Holds the five navigation arguments of the wall post details screen in one untyped map, and
 * converts them to and from a Bundle or a SavedStateHandle. fromBundle and fromSavedStateHandle
 * read each key and put a default when it is absent: -1 for postId and commentId, "/" for json and
 * title, and false for focusCommentEditor. Instances they return therefore always hold all five
 * keys. Builder fills the same map by hand and build copies it. toBundle and toSavedStateHandle
 * write the map back out, again supplying the defaults for any key it lacks. equals, hashCode and
 * toString all read through the typed getters.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

@SuppressWarnings("unused")
public class WallPostDetailsFragmentArgs implements NavArgs {
    /**
     * Keys are the argument names and values are boxed Long, Boolean or String. The getters cast
     * and unbox, so a long or boolean key that a Builder never set makes its getter throw
     * NullPointerException.
     */
    private final HashMap arguments = new HashMap();

    private WallPostDetailsFragmentArgs() {
    }

    /**
     * Copies the given map rather than keeping it, so later setter calls on the Builder that
     * passed it do not change an instance already built.
     */
    private WallPostDetailsFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    public static WallPostDetailsFragmentArgs fromBundle(Bundle bundle) {
        WallPostDetailsFragmentArgs __result = new WallPostDetailsFragmentArgs();
        // Set before the first read, so the Bundle unparcels its contents with this class's
        // loader.
        bundle.setClassLoader(WallPostDetailsFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("postId")) {
            long postId;
            postId = bundle.getLong("postId");
            __result.arguments.put("postId", postId);
        } else {
            // An absent postId becomes -1L, the same default toBundle writes, so
            // fromBundle(args.toBundle()) yields arguments equal to args.
            __result.arguments.put("postId", -1L);
        }
        if (bundle.containsKey("json")) {
            String json;
            // A present key is copied as is, so a json stored with a null value stays null here
            // instead of taking the "/" default.
            json = bundle.getString("json");
            __result.arguments.put("json", json);
        } else {
            __result.arguments.put("json", "/");
        }
        if (bundle.containsKey("focusCommentEditor")) {
            boolean focusCommentEditor;
            focusCommentEditor = bundle.getBoolean("focusCommentEditor");
            __result.arguments.put("focusCommentEditor", focusCommentEditor);
        } else {
            __result.arguments.put("focusCommentEditor", false);
        }
        if (bundle.containsKey("commentId")) {
            long commentId;
            commentId = bundle.getLong("commentId");
            __result.arguments.put("commentId", commentId);
        } else {
            __result.arguments.put("commentId", -1L);
        }
        if (bundle.containsKey("title")) {
            String title;
            title = bundle.getString("title");
            __result.arguments.put("title", title);
        } else {
            __result.arguments.put("title", "/");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public static WallPostDetailsFragmentArgs fromSavedStateHandle(
            SavedStateHandle savedStateHandle) {
        WallPostDetailsFragmentArgs __result = new WallPostDetailsFragmentArgs();
        if (savedStateHandle.contains("postId")) {
            long postId;
            // The cast unboxes the stored Object, so a postId held as null in the handle throws
            // NullPointerException here. An absent key instead takes the -1L default.
            postId = (long) savedStateHandle.get("postId");
            __result.arguments.put("postId", postId);
        } else {
            __result.arguments.put("postId", -1L);
        }
        if (savedStateHandle.contains("json")) {
            String json;
            json = (String) savedStateHandle.get("json");
            __result.arguments.put("json", json);
        } else {
            __result.arguments.put("json", "/");
        }
        if (savedStateHandle.contains("focusCommentEditor")) {
            boolean focusCommentEditor;
            focusCommentEditor = (boolean) savedStateHandle.get("focusCommentEditor");
            __result.arguments.put("focusCommentEditor", focusCommentEditor);
        } else {
            __result.arguments.put("focusCommentEditor", false);
        }
        if (savedStateHandle.contains("commentId")) {
            long commentId;
            commentId = (long) savedStateHandle.get("commentId");
            __result.arguments.put("commentId", commentId);
        } else {
            __result.arguments.put("commentId", -1L);
        }
        if (savedStateHandle.contains("title")) {
            String title;
            title = (String) savedStateHandle.get("title");
            __result.arguments.put("title", title);
        } else {
            __result.arguments.put("title", "/");
        }
        return __result;
    }

    public long getPostId() {
        return (long) arguments.get("postId");
    }

    @SuppressWarnings("WeakerAccess")
    public String getJson() {
        return (String) arguments.get("json");
    }

    public boolean getFocusCommentEditor() {
        return (boolean) arguments.get("focusCommentEditor");
    }

    public long getCommentId() {
        return (long) arguments.get("commentId");
    }

    public String getTitle() {
        return (String) arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    public Bundle toBundle() {
        // Writes every key and defaults any the map lacks. A Builder-made instance missing a key
        // still yields a complete Bundle, even though its getter for that key would throw.
        Bundle __result = new Bundle();
        if (arguments.containsKey("postId")) {
            long postId = (long) arguments.get("postId");
            __result.putLong("postId", postId);
        } else {
            __result.putLong("postId", -1L);
        }
        if (arguments.containsKey("json")) {
            String json = (String) arguments.get("json");
            __result.putString("json", json);
        } else {
            __result.putString("json", "/");
        }
        if (arguments.containsKey("focusCommentEditor")) {
            boolean focusCommentEditor = (boolean) arguments.get("focusCommentEditor");
            __result.putBoolean("focusCommentEditor", focusCommentEditor);
        } else {
            __result.putBoolean("focusCommentEditor", false);
        }
        if (arguments.containsKey("commentId")) {
            long commentId = (long) arguments.get("commentId");
            __result.putLong("commentId", commentId);
        } else {
            __result.putLong("commentId", -1L);
        }
        if (arguments.containsKey("title")) {
            String title = (String) arguments.get("title");
            __result.putString("title", title);
        } else {
            __result.putString("title", "/");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public SavedStateHandle toSavedStateHandle() {
        // Mirrors toBundle, but writes into a new SavedStateHandle with the same five keys and
        // defaults.
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("postId")) {
            long postId = (long) arguments.get("postId");
            __result.set("postId", postId);
        } else {
            __result.set("postId", -1L);
        }
        if (arguments.containsKey("json")) {
            String json = (String) arguments.get("json");
            __result.set("json", json);
        } else {
            __result.set("json", "/");
        }
        if (arguments.containsKey("focusCommentEditor")) {
            boolean focusCommentEditor = (boolean) arguments.get("focusCommentEditor");
            __result.set("focusCommentEditor", focusCommentEditor);
        } else {
            __result.set("focusCommentEditor", false);
        }
        if (arguments.containsKey("commentId")) {
            long commentId = (long) arguments.get("commentId");
            __result.set("commentId", commentId);
        } else {
            __result.set("commentId", -1L);
        }
        if (arguments.containsKey("title")) {
            String title = (String) arguments.get("title");
            __result.set("title", title);
        } else {
            __result.set("title", "/");
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        WallPostDetailsFragmentArgs that = (WallPostDetailsFragmentArgs) object;
        // The presence check only matters for Builder-made instances, since both from methods fill
        // every key; once presence matches, the values are compared below.
        if (arguments.containsKey("postId") != that.arguments.containsKey("postId")) {
            return false;
        }
        if (getPostId() != that.getPostId()) {
            return false;
        }
        if (arguments.containsKey("json") != that.arguments.containsKey("json")) {
            return false;
        }
        // Strings are compared with equals and count as equal when both are null, which happens
        // when a null json was read or set.
        if (getJson() != null ? !getJson().equals(that.getJson()) : that.getJson() != null) {
            return false;
        }
        if (arguments.containsKey("focusCommentEditor") != that.arguments.containsKey("focusCommentEditor")) {
            return false;
        }
        if (getFocusCommentEditor() != that.getFocusCommentEditor()) {
            return false;
        }
        if (arguments.containsKey("commentId") != that.arguments.containsKey("commentId")) {
            return false;
        }
        if (getCommentId() != that.getCommentId()) {
            return false;
        }
        if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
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
        // A long is folded to int by XOR of its high and low 32 bits. For the default -1L that
        // gives 0xFFFFFFFF00000000, which truncates to 0, so a default id adds nothing beyond the
        // multiply by 31.
        result = 31 * result + (int) (getPostId() ^ (getPostId() >>> 32));
        result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
        result = 31 * result + (getFocusCommentEditor() ? 1 : 0);
        result = 31 * result + (int) (getCommentId() ^ (getCommentId() >>> 32));
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WallPostDetailsFragmentArgs{"
                + "postId=" + getPostId()
                + ", json=" + getJson()
                + ", focusCommentEditor=" + getFocusCommentEditor()
                + ", commentId=" + getCommentId()
                + ", title=" + getTitle()
                + "}";
    }

    @SuppressWarnings("unused")
    public static final class Builder {
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        public Builder(WallPostDetailsFragmentArgs original) {
            // Starts from a copy of another instance's map, so single arguments can be changed
            // without touching the original.
            this.arguments.putAll(original.arguments);
        }

        public WallPostDetailsFragmentArgs build() {
            // No defaults are filled here; unset keys stay absent until toBundle or
            // toSavedStateHandle supplies them.
            WallPostDetailsFragmentArgs result = new WallPostDetailsFragmentArgs(arguments);
            return result;
        }

        public Builder setPostId(long postId) {
            this.arguments.put("postId", postId);
            return this;
        }

        public Builder setJson(String json) {
            this.arguments.put("json", json);
            return this;
        }

        public Builder setFocusCommentEditor(boolean focusCommentEditor) {
            this.arguments.put("focusCommentEditor", focusCommentEditor);
            return this;
        }

        public Builder setCommentId(long commentId) {
            this.arguments.put("commentId", commentId);
            return this;
        }

        public Builder setTitle(String title) {
            this.arguments.put("title", title);
            return this;
        }

        public long getPostId() {
            // Reads the Builder's own map, so calling this before setPostId throws
            // NullPointerException on unboxing.
            return (long) arguments.get("postId");
        }

        @SuppressWarnings("WeakerAccess")
        public String getJson() {
            return (String) arguments.get("json");
        }

        public boolean getFocusCommentEditor() {
            return (boolean) arguments.get("focusCommentEditor");
        }

        public long getCommentId() {
            return (long) arguments.get("commentId");
        }

        public String getTitle() {
            return (String) arguments.get("title");
        }
    }
}
