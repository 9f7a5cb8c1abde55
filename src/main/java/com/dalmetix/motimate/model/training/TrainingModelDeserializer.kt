/*
 * Picks the concrete training class for a JSON object by its type field, so a single TrainingModel
 * value can hold either a course or a learning path.
 */
package com.dalmetix.motimate.model.training

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dalmetix.motimate.model.utils.JsonProvider

import java.lang.reflect.Type

class TrainingModelDeserializer : JsonDeserializer<TrainingModel?> {

    private val gson: Gson by lazy { JsonProvider.builder().create() }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): TrainingModel? {
        // The type is lowercased, so "Course" also matches; non-objects or a missing type yield
        // null.
        val objectType = (json as? JsonObject)?.get("type")?.asString?.lowercase() ?: return null

        return when (objectType) {
            "course", "course_package" -> gson.fromJson(json, Course::class.java)
            "learning_path" -> gson.fromJson(json, LearningPath::class.java)
            else -> null
        }
    }
}
