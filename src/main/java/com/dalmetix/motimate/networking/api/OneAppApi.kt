/*
 * Retrofit interface for the main app screens: the training profile box and sections, feature
 * flags, settings read and patch, the "today" feeds of actions, learnings, posts and tasks,
 * contacts, posting training actions, and push notification lists and unseen counts.
 */
package com.dalmetix.motimate.networking.api

import com.google.gson.JsonObject
import com.dalmetix.motimate.model.common.GroupUsers
import com.dalmetix.motimate.model.notifications.Notification
import com.dalmetix.motimate.model.oneapp.Action
import com.dalmetix.motimate.model.oneapp.ProfileBox
import com.dalmetix.motimate.model.oneapp.ServerFeatures
import com.dalmetix.motimate.model.oneapp.TrainingSectionsWrapper
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.model.settings.Settings
import com.dalmetix.motimate.model.tasks.InboxTask
import com.dalmetix.motimate.model.training.Course
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

@Suppress("RedundantSuspendModifier", "unused")
interface OneAppApi {

    companion object {
        /**
         * Value intended for the mode parameter of trainingSections.
         */
        const val TRAINING_SECTION_MODE_TRAINING = "training"
    }

    @GET("api/oneapp/training/profile")
    suspend fun profileBox(): ProfileBox

    /**
     * Every filter defaults to null, and Retrofit omits null query parameters, so a call with no
     * arguments sends none of them.
     */
    @GET("api/oneapp/training/sections")
    suspend fun trainingSections(
        @Query("exclude_completed") excludeCompleted: Boolean? = null,
        @Query("limit") limit: Int? = null,
        @Query("mode") mode: String? = null
    ): TrainingSectionsWrapper

    @GET("api/oneapp/feature_flags")
    suspend fun featureFlags(): ServerFeatures

    @GET("api/oneapp/settings")
    suspend fun settings(): Settings.Wrapper

    /**
     * Takes a free-form JsonObject, so the caller decides which settings keys are sent in the
     * patch.
     */
    @PATCH("api/oneapp/settings")
    suspend fun updateSettings(@Body settings: JsonObject): Settings.Wrapper

    @GET("api/oneapp/today/actions")
    suspend fun todayActions(): Course.ActionsWrapper

    @GET("api/oneapp/today/learnings")
    suspend fun todayLearnings(): Course.LearningsWrapper

    @GET("api/oneapp/today/posts")
    suspend fun todayPosts(): WallPost.ListWrapper

    @GET("api/oneapp/today/tasks")
    suspend fun todayTasks(): InboxTask.ListWrapper

    @GET("api/oneapp/contacts")
    suspend fun contacts(): List<GroupUsers>

    /**
     * The payload and the response use Action's own Payload and Wrapper types.
     */
    @POST("api/oneapp/training/actions")
    suspend fun actions(@Body content: Action.Payload): Action.Wrapper

    /**
     * types is sent as a single query string exactly as given; both notification calls take the
     * same filter.
     */
    @GET("api/oneapp/user_push_notifications")
    suspend fun notifications(@Query("types") types: String): Notification.Wrapper

    @GET("api/oneapp/user_push_notifications/unseen_count")
    suspend fun notificationsCount(@Query("types") types: String): Notification.Count
}
