package com.dalmetix.motimate.extensions

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/* -------------------------------------------------------------------------- */
// MARK: Converters
/* -------------------------------------------------------------------------- */

/**
 * Converts a JSON string to an object of the specified type.
 * @param json The JSON string to convert.
 * @return The converted object of type [T].
 */
inline fun <reified T> Gson.fromJson(json: String): T {
    // The anonymous TypeToken subclass keeps the full reified type, generics included. So
    // List<Foo> parses into Foo elements, not maps.
    return this.fromJson(json, object : TypeToken<T>() {}.type)
}

/* -------------------------------------------------------------------------- */
