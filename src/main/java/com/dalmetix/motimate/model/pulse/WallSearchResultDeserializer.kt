/*
 * Turns one JSON search hit into a WallSearchResult, using its type tag to parse the resource as a
 * comment or a post with its own lazily built Gson. Non-object input or an unknown tag gives null.
 */
package com.dalmetix.motimate.model.pulse

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dalmetix.motimate.model.utils.JsonProvider
import java.lang.reflect.Type

class WallSearchResultDeserializer: JsonDeserializer<WallSearchResult?> {
    private val gson: Gson by lazy {
        JsonProvider.builder().create()
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): WallSearchResult? = (json as? JsonObject)?.let {
        // A missing type field throws here instead of returning null.
        val rawType = it["type"].asString

        val type = WallSearchResult.Type.from(rawType)
            ?: return@let null

        // A resource that parses to null drops the whole result.
        val response: Any = when (type) {
            WallSearchResult.Type.COMMENT -> gson.fromJson(
                it["resource"],
                WallPostComment::class.java
            )
            WallSearchResult.Type.POST -> gson.fromJson(
                it["resource"],
                WallPost::class.java
            )
        } ?: return@let null

        WallSearchResult(
            type = type,
            response = response
        )
    }
}
