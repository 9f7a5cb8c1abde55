/*
 * Copies entries from another preferences store into this one through one editor that is applied
 * at the end. Only Boolean, Int, Long, Float and String values are written. Other values, such as
 * string sets, are skipped but still reported to keyInfo. By default, keys already present here
 * keep their values.
 */
package com.dalmetix.motimate.extensions

import android.content.SharedPreferences

fun SharedPreferences.copyAllValuesFrom(
    other: SharedPreferences,
    overwriteExisting: Boolean = false,
    keyInfo: ((String, Any?) -> Unit)? = null
) {
    val editor = edit()

    other.all.entries.forEach { entry ->

        when (val value = entry.value) {
            is Boolean -> writeIfAllowed(overwriteExisting, this, entry) {
                editor.putBoolean(entry.key, value)
            }
            is Int -> writeIfAllowed(overwriteExisting, this, entry) {
                editor.putInt(entry.key, value)
            }
            is Long -> writeIfAllowed(overwriteExisting, this, entry) {
                editor.putLong(entry.key, value)
            }
            is Float -> writeIfAllowed(overwriteExisting, this, entry) {
                editor.putFloat(entry.key, value)
            }
            is String -> writeIfAllowed(overwriteExisting, this, entry) {
                editor.putString(entry.key, value)
            }
        }
        // keyInfo runs for every source entry, whether or not that entry was written.
        keyInfo?.invoke(entry.key, entry.value)
    }

    editor.apply()
}

private fun writeIfAllowed(overwriteExisting: Boolean, preferences: SharedPreferences, entry: MutableMap.MutableEntry<String, *>, write: () -> Unit) {
    // The presence check reads this store, not the pending editor. With overwriteExisting false
    // and the key already present, the write is skipped.
    if (
        overwriteExisting ||
        !preferences.contains(entry.key)
    ) write()
}
