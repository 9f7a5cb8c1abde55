/*
 * Declares the Retrofit endpoints for the wall: posts, groups, comments, likes, follows, reports,
 * user lookup and wall search. Each function is a suspend call built from its annotations, so a
 * caller runs it in a coroutine and gets the decoded body back, while a non-2xx status is thrown
 * as an exception rather than returned. Query parameters left at their null defaults are dropped
 * from the URL, so a bare call asks for the unfiltered list. The nested enums supply the values
 * for the search-mode and comment-sort parameters.
 */
package com.dalmetix.motimate.networking.api

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.model.pulse.NewWallPost
import com.dalmetix.motimate.model.pulse.WallCommentPatch
import com.dalmetix.motimate.model.pulse.WallNewComment
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.model.pulse.WallPostComment
import com.dalmetix.motimate.model.pulse.WallPostCommentLike
import com.dalmetix.motimate.model.pulse.WallPostLike
import com.dalmetix.motimate.model.pulse.WallPostPatch
import com.dalmetix.motimate.model.pulse.WallReport
import com.dalmetix.motimate.model.pulse.WallReportPatch
import com.dalmetix.motimate.model.pulse.WallSearchResult
import com.dalmetix.motimate.model.pulse.WallUser
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.Date

interface PulseApi {

    /**
     * excludedGroupIds is a single String, so several IDs must be joined into one value by the
     * caller. The created_after and created_before bounds narrow the list by creation time. How a
     * Date is written into the URL depends on the converters the Retrofit instance was built with.
     */
    @GET("api/oneapp/posts")
    suspend fun globalWallPosts(
        @Query("exclude_group_ids") excludedGroupIds: String? = null,
        @Query("created_after") createdAfter: Date? = null,
        @Query("created_before") createdBefore: Date? = null,
    ): List<WallPost>

    @GET("api/oneapp/posts/{id}")
    suspend fun singlePost(@Path("id") id: Long): WallPost

    /**
     * A null favorite leaves the filter out entirely, whereas true or false sends it.
     */
    @GET("api/oneapp/groups")
    suspend fun groups(@Query("favorite") favorite: Boolean? = null): Group.ListWrapper

    @GET("api/oneapp/featured_posts")
    suspend fun globalFeaturePosts(): List<WallPost>

    @GET("api/oneapp/groups/{group_id}/featured_posts")
    suspend fun featuredPostsForGroup(
        @Path("group_id") groupId: Long
    ): List<WallPost>

    @GET("api/oneapp/groups/{group_id}/posts")
    suspend fun postsForGroup(
        @Path("group_id") groupId: Long,
        @Query("created_after") createdAfter: Date? = null,
        @Query("created_before") createdBefore: Date? = null,
    ): List<WallPost>

    /**
     * The body is a raw JsonObject, so only the fields the caller puts into it are sent.
     */
    @PATCH("api/oneapp/groups/{group_id}")
    suspend fun patchGroup(
        @Path("group_id") groupId: Long,
        @Body body: JsonObject
    ): Group.Wrapper

    /**
     * This endpoint and searchUserByName use the api/ prefix without the oneapp segment that the
     * other wall endpoints carry.
     */
    @GET("api/groups/{group_id}/users")
    suspend fun usersForGroup(
        @Path("group_id") id: Long
    ): List<WallUser>

    /**
     * When groupId is null, no group_id parameter is sent.
     */
    @GET("api/users/search")
    suspend fun searchUserByName(
        @Query("query") name: String,
        @Query("group_id") groupId: Long? = null,
    ): List<WallUser>

    @POST("api/oneapp/posts")
    suspend fun postNewPost(@Body post: NewWallPost): WallPost

    @PATCH("api/oneapp/posts/{post_id}")
    suspend fun patchPost(@Path("post_id") postId: Long, @Body content: WallPostPatch): WallPost

    @DELETE("api/oneapp/posts/{post_id}")
    suspend fun deletePost(@Path("post_id") postId: Long): WallPost

    @POST("api/oneapp/posts/{post_id}/reports")
    suspend fun reportPost(@Path("post_id") postId: Long, @Body report: WallReportPatch): WallReport

    @POST("api/oneapp/comments/{id}/reports")
    suspend fun reportComment(@Path("id") commentId: Long, @Body report: WallReportPatch): WallReport

    /**
     * The follow endpoints below also decode into WallPostLike.
     */
    @POST("api/oneapp/posts/{post_id}/likes")
    suspend fun addLikeToPost(@Path("post_id") id: Long): WallPostLike

    @POST("api/oneapp/posts/{post_id}/follows")
    suspend fun addFollowToPost(@Path("post_id") id: Long): WallPostLike

    /**
     * Comment likes are nested under their post, so both IDs are needed; toggleCommentLike takes
     * the post ID from the comment itself.
     */
    @POST("api/oneapp/posts/{post_id}/comments/{comment_id}/likes")
    suspend fun addLikeToComment(@Path("post_id") postId: Long, @Path("comment_id") commentId: Long): WallPostCommentLike

    @DELETE("api/oneapp/posts/{post_id}/likes")
    suspend fun deleteLikeFromPost(@Path("post_id") id: Long): WallPostLike

    @DELETE("api/oneapp/posts/{post_id}/follows")
    suspend fun deleteFollowFromPost(@Path("post_id") id: Long): WallPostLike

    @DELETE("api/oneapp/posts/{post_id}/comments/{comment_id}/likes")
    suspend fun deleteLikeFromComment(@Path("post_id") postId: Long, @Path("comment_id") commentId: Long): WallPostCommentLike

    @GET("api/oneapp/posts/{post_id}/likes")
    suspend fun postLikedUsers(@Path("post_id") postId: Long): List<WallPostLike>

    @GET("api/oneapp/posts/{post_id}/comments/{comment_id}/likes")
    suspend fun commentLikedUsers(@Path("post_id") postId: Long, @Path("comment_id") commentId: Long): List<WallPostLike>

    /**
     * A null sort omits the parameter.
     */
    @GET("api/oneapp/posts/{post_id}/comments")
    suspend fun commentsForPost(
        @Path("post_id") id: Long,
        @Query("sort") sort: CommentSort? = null
    ): List<WallPostComment>

    @POST("api/oneapp/posts/{post_id}/comments")
    suspend fun addComment(@Path("post_id") postId: Long, @Body comment: WallNewComment): WallPostComment

    @PATCH("api/oneapp/posts/{post_id}/comments/{comment_id}")
    suspend fun patchComment(
        @Path("post_id") postId: Long,
        @Path("comment_id") commentId: Long,
        @Body content: WallCommentPatch
    ): WallPostComment

    @DELETE("api/oneapp/posts/{post_id}/comments/{comment_id}")
    suspend fun deleteComment(@Path("post_id") postId: Long, @Path("comment_id") commentId: Long): WallPostComment

    /**
     * The mode defaults to ALL, so a caller passing only the term searches both posts and
     * comments.
     */
    @GET("api/oneapp/wall_search")
    suspend fun searchWall(
        @Query("term") query: String,
        @Query("mode") mode: SearchMode = SearchMode.ALL
    ): List<WallSearchResult>

    /**
     * The SerializedName values are the lowercase names Gson writes and reads for these constants.
     */
    enum class SearchMode {
        @SerializedName("all") ALL,
        @SerializedName("post") POST,
        @SerializedName("comment") COMMENT;

        companion object {
            /**
             * The map is built on the first call to from and is keyed by declaration order.
             */
            private val map: Map<Int, SearchMode> by lazy {
                SearchMode.values().associateBy(SearchMode::ordinal)
            }

            /**
             * For example, from(1) gives POST, while from(3) or from(-1) gives null. Reordering
             * the constants would change which number maps to which mode.
             */
            fun from(raw: Int): SearchMode? = map[raw]
        }
    }

    enum class CommentSort {
        @SerializedName("created_at")
        CREATED_AT,

        @SerializedName("updated_at")
        UPDATED_AT,

        @SerializedName("likes_count")
        LIKES_COUNT
    }
}
