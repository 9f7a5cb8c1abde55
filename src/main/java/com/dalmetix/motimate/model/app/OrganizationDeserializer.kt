/*
 * Gson deserializer that parses an Organization with its own lazily built Gson and stores the
 * incoming element's JSON text on the result's rawJSON.
 */
package com.dalmetix.motimate.model.app

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.dalmetix.motimate.model.utils.JsonProvider

import java.lang.reflect.Type

class OrganizationDeserializer : JsonDeserializer<Organization> {
    private val gson by lazy { JsonProvider.builder().create() }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Organization {
        // Taken from the element before parsing; a null element gives "null" here and then throws
        // at json!!.
        val rawJSON = json.toString()
        return gson.fromJson(json!!, Organization::class.java).apply {
            this.rawJSON = rawJSON
        }
    }
}
