/*
 * Holds two string navigation arguments, url and contents, for a web-view screen, and converts
 * them between a Bundle, a SavedStateHandle and a key-to-value map. fromBundle and
 * fromSavedStateHandle fill the map with both keys, putting "/" in place of any absent key.
 * toBundle and toSavedStateHandle write the map back out with the same "/" fallback. The nested
 * Builder keeps its own map and copies it into a new instance on build, so later setter calls do
 * not change instances already built.
 */
package com.dalmetix.motimate.ui.fragments.utils;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SimpleWebViewFragmentArgs implements NavArgs {
    /**
     * Keys are "url" and "contents", and values are Strings or null. An instance from fromBundle
     * or fromSavedStateHandle has both keys; one from the Builder has only the keys that were set
     * on it.
     */
    private final HashMap arguments = new HashMap();

    private SimpleWebViewFragmentArgs() {
    }

    /**
     * Copies the entries into this instance's own map, so changing the caller's map afterwards
     * does not affect this object.
     */
    private SimpleWebViewFragmentArgs(HashMap map) {
        arguments.putAll(map);
    }

    public static SimpleWebViewFragmentArgs fromBundle(Bundle bundle) {
        SimpleWebViewFragmentArgs __result = new SimpleWebViewFragmentArgs();
        // The class loader is set before any read, so any parcelled values are unpacked with this
        // app's classes.
        bundle.setClassLoader(SimpleWebViewFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("url")) {
            String url;
            // A key that is present with a null value is stored as null; it is not replaced by the
            // "/" default.
            url = bundle.getString("url");
            __result.arguments.put("url", url);
        } else {
            // A missing key falls back to "/"; for example, an empty bundle yields url "/" and
            // contents "/".
            __result.arguments.put("url", "/");
        }
        if (bundle.containsKey("contents")) {
            String contents;
            contents = bundle.getString("contents");
            __result.arguments.put("contents", contents);
        } else {
            __result.arguments.put("contents", "/");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public static SimpleWebViewFragmentArgs fromSavedStateHandle(SavedStateHandle savedStateHandle) {
        SimpleWebViewFragmentArgs __result = new SimpleWebViewFragmentArgs();
        if (savedStateHandle.contains("url")) {
            String url;
            // The stored value is assigned to a String, so a value of another type fails here with
            // a ClassCastException.
            url = savedStateHandle.get("url");
            __result.arguments.put("url", url);
        } else {
            __result.arguments.put("url", "/");
        }
        if (savedStateHandle.contains("contents")) {
            String contents;
            contents = savedStateHandle.get("contents");
            __result.arguments.put("contents", contents);
        } else {
            __result.arguments.put("contents", "/");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public String getUrl() {
        // Returns null when the key is absent, as in a Builder-made instance whose setUrl was
        // never called, or when null was stored.
        return (String)arguments.get("url");
    }

    @SuppressWarnings("unchecked")
    public String getContents() {
        return (String)arguments.get("contents");
    }

    @SuppressWarnings("unchecked")
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // The key can be absent only in Builder-made instances. Those get "/" here, so passing one
        // through toBundle and then fromBundle turns a missing url into "/".
        if (arguments.containsKey("url")) {
            String url = (String) arguments.get("url");
            __result.putString("url", url);
        } else {
            __result.putString("url", "/");
        }
        if (arguments.containsKey("contents")) {
            String contents = (String) arguments.get("contents");
            __result.putString("contents", contents);
        } else {
            __result.putString("contents", "/");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public SavedStateHandle toSavedStateHandle() {
        // A new handle is created on each call, with the same "/" fallback as toBundle for each
        // missing key.
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("url")) {
            String url = (String) arguments.get("url");
            __result.set("url", url);
        } else {
            __result.set("url", "/");
        }
        if (arguments.containsKey("contents")) {
            String contents = (String) arguments.get("contents");
            __result.set("contents", contents);
        } else {
            __result.set("contents", "/");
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
        SimpleWebViewFragmentArgs that = (SimpleWebViewFragmentArgs)object;
        // Key presence is compared before values, so an instance lacking "url" is unequal to one
        // holding a null url, even though both getters return null.
        if (this.arguments.containsKey("url") != that.arguments.containsKey("url")) {
            return false;
        }
        if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
            return false;
        }
        if (this.arguments.containsKey("contents") != that.arguments.containsKey("contents")) {
            return false;
        }
        if (getContents() != null ? !getContents().equals(that.getContents()) : that.getContents() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Uses only the values, not key presence; for example, with both values null the result is
        // 31*(31*1+0)+0 = 961.
        result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
        result = 31 * result + (getContents() != null ? getContents().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SimpleWebViewFragmentArgs{"
            + "url=" + getUrl()
            + ", contents=" + getContents()
            + "}";
    }

    /**
     * Collects values in its own map. build() passes that map to the copying constructor, so one
     * Builder can produce several independent instances.
     */
    public static final class Builder {
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        /**
         * Starts from the original's current entries; keys absent there stay absent until they are
         * set.
         */
        public Builder(SimpleWebViewFragmentArgs original) {
        this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public SimpleWebViewFragmentArgs build() {
        SimpleWebViewFragmentArgs result = new SimpleWebViewFragmentArgs(arguments);
        return result;
    }

    public Builder setUrl(String url) {
        this.arguments.put("url", url);
        return this;
    }

    public Builder setContents(String contents) {
        this.arguments.put("contents", contents);
        return this;
    }

    /**
     * Returns the Builder's pending value, which is null until setUrl is called or if null was
     * set.
     */
    @SuppressWarnings("unchecked")
    public String getUrl() {
        return (String)arguments.get("url");
    }

    @SuppressWarnings("unchecked")
    public String getContents() {
        return (String)arguments.get("contents");
    }
}
}
