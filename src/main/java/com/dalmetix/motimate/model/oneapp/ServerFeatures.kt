/*
 * Turns the server's list of enabled feature keys into Feature.Value<Boolean> objects, one per
 * feature property. Each property builds a new object on every read and computes its value from
 * featureFlags at that moment. Most features are on when their key is listed, while scoreboard is
 * on unless hide_scoreboard is listed. Remote config updates are ignored, so only the server list
 * decides.
 */
package com.dalmetix.motimate.model.oneapp

import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.dalmetix.motimate.components.dependencies.helpers.Feature
import com.dalmetix.motimate.model.utils.JsonProvider

data class ServerFeatures(
        private val featureFlags: List<String>
) {

    val training: Feature.Value<Boolean> get() = flag(TRAINING_KEY)
    val tasks: Feature.Value<Boolean> get() = flag(TASKS_KEY)
    val wall: Feature.Value<Boolean> get() = flag(WALL_KEY)
    /**
     * With featureFlags ["wall"] this is true; adding "hide_scoreboard" to the list makes it
     * false.
     */
    val scoreboard: Feature.Value<Boolean> get() = reverseFlag(HIDE_SCOREBOARD_KEY)
    val courseRatings: Feature.Value<Boolean> get() = flag(COURSE_RATINGS_KEY)
    val contacts: Feature.Value<Boolean> get() = flag(CONTACTS_KEY)
    val documents: Feature.Value<Boolean> get() = flag(DOCUMENTS_KEY)
    val feedback: Feature.Value<Boolean> get() = flag(FEEDBACK_KEY)
    val trainingDiplomas: Feature.Value<Boolean> get() = flag(TRAINING_DIPLOMAS_KEY)

    val dynamicFeatures: Feature.Value<Boolean> get() = flag(DYNAMIC_FEATURES_KEY)

    val wallFeaturePost: Feature.Value<Boolean> get() = flag(FEATURED_POST_KEY)
    val wallVideoSharing: Feature.Value<Boolean> get() = flag(SHARE_VIDEO_KEY)
    val wallMentions: Feature.Value<Boolean> get() = flag(MENTIONS_KEY)

    /**
     * Serializes this instance with JsonProvider.json, and does so again on each read.
     */
    val rawJSON: String get() = JsonProvider.json.toJson(this)

    // Enabled when the server lists the key
    private fun flag(flagKey: String) = object : Feature.Value<Boolean> {

        override val key = flagKey

        // Needs an exact, case-sensitive match, so an empty list leaves every flag built here off.
        override val value = flagKey in featureFlags

        // Logs the value as "true" or "false".
        override fun toLog() = value.toString()

        override fun applyFromRemote(remoteConfigValue: FirebaseRemoteConfigValue) = Unit
    }

    // Enabled when the server does not list the key
    private fun reverseFlag(flagKey: String) = object : Feature.Value<Boolean> {

        override val key = flagKey

        // An empty list makes this true.
        override val value = flagKey !in featureFlags

        override fun toLog() = value.toString()

        override fun applyFromRemote(remoteConfigValue: FirebaseRemoteConfigValue) = Unit
    }

    companion object {

        const val TRAINING_KEY = "training"
        const val TASKS_KEY = "tasks"
        const val WALL_KEY = "wall"
        const val HIDE_SCOREBOARD_KEY = "hide_scoreboard"
        const val COURSE_RATINGS_KEY = "course_ratings"
        const val CONTACTS_KEY = "contacts"
        const val DOCUMENTS_KEY = "documents"
        const val FEEDBACK_KEY = "feedback"
        const val TRAINING_DIPLOMAS_KEY = "training_diplomas"
        const val DYNAMIC_FEATURES_KEY = "dynamic_features"

        const val FEATURED_POST_KEY = "featured_post"
        const val SHARE_VIDEO_KEY = "share_video"
        const val MENTIONS_KEY = "mentions"
    }
}
