/*
 * Builds one shared Gson that reads snake_case JSON keys and the fixed timestamp format, and adds
 * custom deserializers for five model types. builder() holds only the base settings, and json
 * extends a fresh copy of it with the adapters.
 */
package com.dalmetix.motimate.model.utils

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.app.OrganizationDeserializer
import com.dalmetix.motimate.model.app.Permissions
import com.dalmetix.motimate.model.app.PermissionsDeserializer
import com.dalmetix.motimate.model.app.UserProfileDeserializer
import com.dalmetix.motimate.model.pulse.WallSearchResult
import com.dalmetix.motimate.model.pulse.WallSearchResultDeserializer
import com.dalmetix.motimate.model.training.TrainingModel
import com.dalmetix.motimate.model.training.TrainingModelDeserializer

/**
 * Class to export the gson for deserializing JSON
 */
object JsonProvider {
    /**
     * The lazy delegate creates the instance on first access and returns that same Gson
     * afterwards, so adapters must be registered here before create().
     */
    val json: Gson by lazy {
        builder()
            .registerTypeAdapter(Organization::class.java, OrganizationDeserializer())
            .registerTypeAdapter(AuthenticatedUserProfile::class.java, UserProfileDeserializer())
            .registerTypeAdapter(Permissions::class.java, PermissionsDeserializer())
            .registerTypeAdapter(WallSearchResult::class.java, WallSearchResultDeserializer())
            .registerTypeAdapter(TrainingModel::class.java, TrainingModelDeserializer())
            .create()
    }

    /**
     * Each call returns a new GsonBuilder, so callers can add their own adapters without changing
     * json.
     */
    fun builder(): GsonBuilder = GsonBuilder()
        // Transform `camelCaseObjectKeys` to `camel_case_object_keys`
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSZ")
}
