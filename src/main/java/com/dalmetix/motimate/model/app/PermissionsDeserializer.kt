/*
 * Deserializes Permissions from either a wrapped object holding the flags under permissions or the
 * bare flag object, and records on the result the JSON text of the part actually parsed.
 */
package com.dalmetix.motimate.model.app

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dalmetix.motimate.model.utils.JsonProvider

import java.lang.reflect.Type

class PermissionsDeserializer : JsonDeserializer<Permissions> {
    private val gson by lazy { JsonProvider.builder().create() }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Permissions {
        val rawJSON = json.toString()
        return try {
            // Wrapped shape is tried first, and rawJSON gets only the inner member's text, looked
            // up by the property's name. A bare object leaves permissions null, so the assignment
            // throws and the catch parses it directly.
            gson.fromJson(rawJSON, Permissions.Wrapper::class.java).also { wrapper ->
                wrapper.permissions.rawJSON = (json as? JsonObject)
                    ?.get(Permissions.Wrapper::permissions.name)
                    ?.toString()
            }.permissions
        } catch (t: Throwable) {
            // Not wrapped: parse the element as the permissions object itself.
            gson.fromJson(rawJSON, Permissions::class.java).apply {
                this.rawJSON = rawJSON
            }
        }
    }
}
