/*
 * Declares the Retrofit endpoints for learner training content (overview, categories, courses,
 * learning paths, completions, leaderboards) and for group-admin assignment management, all as
 * suspend functions called from coroutines. Methods that return a model directly give the parsed
 * body and throw on a non-2xx status. Methods that return Response<T> hand back the status and
 * body for the caller to check. Paged assignment listings take a page number plus per_page, which
 * is 50 when the caller leaves it out.
 */
package com.dalmetix.motimate.networking.api

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.training.CourseCategoriesList
import com.dalmetix.motimate.model.training.CourseSearchResults
import com.dalmetix.motimate.model.training.EditorPreviewCoursesList
import com.dalmetix.motimate.model.training.EntityCompletion
import com.dalmetix.motimate.model.training.EntityCompletionWrapper
import com.dalmetix.motimate.model.training.EntityCompletionsWrapper
import com.dalmetix.motimate.model.training.LeaderboardContainer
import com.dalmetix.motimate.model.training.LeaderboardGroupsContainer
import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.model.training.Rating
import com.dalmetix.motimate.model.training.TrainingFavoritesResults
import com.dalmetix.motimate.model.training.UserOverview
import com.dalmetix.motimate.model.training.assignments.Assignments
import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.model.training.assignments.AssignmentsUsers
import com.dalmetix.motimate.model.training.assignments.CustomGroup
import com.dalmetix.motimate.model.training.assignments.NewAssignment
import com.dalmetix.motimate.model.training.assignments.Playlists
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit API for the training and assignment endpoints.
 */
interface TrainingApi {
    /// TRAINING

    @GET("api/training/user/overview")
    suspend fun overview(): UserOverview

    @GET("api/training/user/categories")
    suspend fun categories(): CourseCategoriesList

    /**
     * Returns the same CourseCategoriesList type as categories, limited to the one category id
     * given in the path.
     */
    @GET("api/training/user/categories/{category_id}/courses")
    suspend fun categoryCourses(@Path("category_id") categoryId: Long): CourseCategoriesList

    @GET("api/training/user/favorites")
    suspend fun favoriteCourses(): TrainingFavoritesResults

    @GET("api/training/user/ongoing")
    suspend fun ongoingCourses(): Course.ListWrapper

    @GET("api/training/user/tags/{id}/courses")
    suspend fun taggedCourses(@Path("id") tag: Long?): Course.ListWrapper

    @GET("api/training/user/packages/{slug}")
    suspend fun packageCourses(@Path("slug") slug: String): Course.ListWrapper

    /// COURSES

    @GET("api/training/user/courses/{slug}")
    suspend fun course(@Path("slug") slug: String): Course.Wrapper

    /**
     * Retrofit URL-encodes the search text into the query parameter.
     */
    @GET("api/training/user/courses/search")
    suspend fun searchCourses(@Query("query") query: String): CourseSearchResults

    /**
     * Only the fields placed in the JsonObject are sent, so a caller can change single attributes;
     * the reply is parsed as a Course.Wrapper.
     */
    @PATCH("api/training/user/courses/{slug}")
    suspend fun updateCourse(@Path("slug") slug: String, @Body body: JsonObject): Course.Wrapper

    /**
     * Sends mode=preview unless the caller passes another value; this is the only editor endpoint
     * in this interface.
     */
    @GET("api/training/editor/courses")
    suspend fun editorCourses(@Query("mode") mode: String = "preview"): EditorPreviewCoursesList

    /// LEARNING PATHS

    @GET("api/training/user/learning_paths/sections/{slug}")
    suspend fun learningPathSection(@Path("slug") slug: String): LearningPath.Section

    @GET("api/training/user/learning_paths/{slug}")
    suspend fun learningPath(@Path("slug") slug: String): LearningPath

    /**
     * Same partial-update pattern as updateCourse, with the reply parsed as a LearningPath.
     */
    @PATCH("api/training/user/learning_paths/{slug}")
    suspend fun updateLearningPath(@Path("slug") slug: String, @Body body: JsonObject): LearningPath

    /**
     * The rating is posted inside Rating.Wrapper, and the reply is kept as an untyped JsonObject.
     */
    @POST("api/training/user/learning_paths/{slug}/ratings")
    suspend fun rateLearningPath(@Path("slug") slug: String, @Body body: Rating.Wrapper): JsonObject

    /// COMPLETION

    @GET("api/training/user/entity_completions")
    suspend fun entityCompletions(@Query("entity_type") type: EntityCompletion.Type): EntityCompletionsWrapper

    /**
     * The completion type and the id together form the path, so one call reads a single completion
     * record.
     */
    @GET("api/training/user/entity_completions/{entity_type}/{entity_id}")
    suspend fun entityCompletion(@Path("entity_type") type: EntityCompletion.Type, @Path("entity_id") id: Long): EntityCompletionWrapper

    /**
     * With a Unit return the body is ignored, but a non-2xx status still throws.
     */
    @DELETE("api/training/user/entity_completions/{entity_type}/{entity_id}")
    suspend fun removeEntityCompletion(@Path("entity_type") type: EntityCompletion.Type, @Path("entity_id") id: Long): Unit

    /// LEADERBOARD

    @GET("api/training/groups/{group_id}/scoreboard")
    suspend fun leaderboard(@Path("group_id") groupId: Long): LeaderboardContainer

    @GET("api/training/user/groups")
    suspend fun leaderboardGroups(): LeaderboardGroupsContainer

    /// ASSIGNMENTS

    enum class LearningType {
        /**
         * Gson reads and writes these constants by their SerializedName strings rather than by
         * their Kotlin names.
         */
        @SerializedName("courses") MOTI,
        @SerializedName("course_packages") PACKAGE,
        @SerializedName("learning_paths") LEARNING_PATH
    }

    /**
     * When playlistId is null, Retrofit leaves out the playlist_id parameter, so the listing is
     * not filtered by playlist.
     */
    @GET("api/oneapp/group_admins/groups/{group_id}/assignments")
    suspend fun assignmentsGroupAssignments(
        @Path("group_id") groupId: Long,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int = 50,
        @Query("playlist_id") playlistId: Long? = null
    ): Response<Assignments>

    @GET("api/oneapp/group_admins/groups/{group_id}/groups")
    suspend fun assignmentsGroupGroups(
        @Path("group_id") groupId: Long,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int = 50
    ): Response<AssignmentsGroups>

    /**
     * A null search or excludeGroupId drops q or exclude[group_id] from the URL, so a call with
     * only groupId and page lists that page of users without filtering.
     */
    @GET("api/oneapp/group_admins/groups/{group_id}/users")
    suspend fun assignmentsGroupUsers(
        @Path("group_id") groupId: Long,
        @Query("q") search: String? = null,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int = 50,
        @Query("exclude[group_id]") excludeGroupId: Long? = null
    ): Response<AssignmentsUsers>

    /**
     * excludeScope is likewise left out of the URL when it is null.
     */
    @GET("api/oneapp/group_admins/groups")
    suspend fun assignmentsGroups(
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int = 50,
        @Query("exclude[scope]") excludeScope: String? = null
    ): Response<AssignmentsGroups>

    /**
     * Unlike the paged listings, this returns the wrapper directly, so an error status surfaces as
     * an exception instead of a Response.
     */
    @GET("api/oneapp/group_admins/groups/{group_id}")
    suspend fun assignmentsGroup(@Path("group_id") groupId: Long): AssignmentsGroups.Wrapper

    /**
     * Response<Unit> lets the caller read the status of the delete without an exception being
     * thrown on failure.
     */
    @DELETE("api/oneapp/group_admins/groups/{group_id}/assignments/{assignment_id}")
    suspend fun assignmentsDeleteGroupAssignment(
        @Path("group_id") groupId: Long,
        @Path("assignment_id") assignmentId: Long
    ): Response<Unit>

    /**
     * The CustomGroup is serialized as the JSON body and posted under the root group in the path;
     * the reply is parsed as AssignmentsGroups.Wrapper.
     */
    @POST("api/oneapp/group_admins/groups/{root_group_id}/groups")
    suspend fun assignmentsCreateCustomGroup(
        @Path("root_group_id") rootGroupId: Long,
        @Body customGroup: CustomGroup
    ): Response<AssignmentsGroups.Wrapper>

    @PATCH("api/oneapp/group_admins/groups/{group_id}")
    suspend fun assignmentsUpdateCustomGroup(
        @Path("group_id") groupId: Long,
        @Body body: JsonObject
    ): Response<AssignmentsGroups.Wrapper>

    /**
     * Same PATCH shape as assignmentsUpdateCustomGroup but against the group's users path; both
     * return the group wrapper inside a Response.
     */
    @PATCH("api/oneapp/group_admins/groups/{group_id}/users")
    suspend fun assignmentsUpdateCustomGroupUsers(
        @Path("group_id") groupId: Long,
        @Body body: JsonObject
    ): Response<AssignmentsGroups.Wrapper>

    @DELETE("api/oneapp/group_admins/groups/{group_id}")
    suspend fun assignmentsDeleteCustomGroup(@Path("group_id") groupId: Long): Response<Unit>

    /**
     * Same paging and result type as assignmentsGroups, but read from the assignments/groups path.
     */
    @GET("api/oneapp/group_admins/assignments/groups")
    suspend fun assignmentsGroupsWithAssignments(
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int = 50
    ): Response<AssignmentsGroups>

    @GET("api/oneapp/group_admins/assignments/groups/{group_id}")
    suspend fun assignmentsGroupWithAssignments(@Path("group_id") groupId: Long): AssignmentsGroups.Wrapper

    /**
     * Takes no paging parameters and returns the Playlists model directly.
     */
    @GET("api/oneapp/group_admins/assignments/playlists")
    suspend fun assignmentsPlaylists(): Playlists

    /**
     * learningType and learningId fill two path segments that select the learning item whose
     * assignments are listed; there is no Response wrapper, so errors throw.
     */
    @GET("api/oneapp/group_admins/{learning_type}/{learning_id}/assignments")
    suspend fun assignmentsLearningAssignments(
        @Path("learning_type") learningType: LearningType,
        @Path("learning_id") learningId: Long,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int = 50
    ): Assignments

    /**
     * The NewAssignment is serialized to JSON; because the body type is Unit, only the status of
     * the reply matters.
     */
    @POST("api/oneapp/group_admins/assignments")
    suspend fun assignmentsCreateAssignment(@Body assignment: NewAssignment): Response<Unit>
}
