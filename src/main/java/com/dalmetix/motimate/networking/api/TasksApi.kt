/*
 * Declares the Retrofit endpoints for tasks: the received inbox and its count, answering and
 * deleting, recipients and creation, and the sent-task views with per-option answers and
 * non-repliers. Calls are suspend functions that return decoded bodies. The exception is
 * deleteTask, which returns a Response so the caller can read the status without an exception on a
 * non-2xx reply.
 */
package com.dalmetix.motimate.networking.api

import com.google.gson.JsonObject
import com.dalmetix.motimate.model.tasks.InboxTask
import com.dalmetix.motimate.model.tasks.NewTaskWrapper
import com.dalmetix.motimate.model.tasks.SentTask
import com.dalmetix.motimate.model.tasks.TaskCount
import com.dalmetix.motimate.model.tasks.TaskRecipient
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.Date

interface TasksApi {

    /**
     * Every filter is an optional String, and null ones are omitted. The caller therefore formats
     * dates and IDs itself, unlike sentTasks, which takes a Date.
     */
    @GET("api/tasks")
    suspend fun inboxTasks(
        @Query("section") section: String? = null,
        @Query("sender_id") senderId: String? = null,
        @Query("sender_type") senderType: String? = null,
        @Query("created_after") createdAfter: String? = null,
        @Query("created_before") createdBefore: String? = null,
        @Query("width") width: String? = null,
    ): List<InboxTask>

    @GET("api/tasks/count")
    suspend fun countTasks(): TaskCount

    /**
     * taskId is a String here but a Long in taskResponse and deleteTask. width defaults to "0",
     * which is sent as width=0.
     */
    @GET("api/tasks/{task_id}")
    suspend fun inboxTask(
        @Path("task_id") taskId: String,
        @Query("width") width: String = "0",
    ): InboxTask

    @POST("api/tasks/{task_id}/answer")
    suspend fun taskResponse(
        @Path("task_id") taskId: Long,
        @Body respond: InboxTask.Response,
    ): InboxTask.Answer

    @DELETE("api/tasks/{task_id}")
    suspend fun deleteTask(
        @Path("task_id") taskId: Long,
    ): Response<Unit>

    @GET("api/task_recipients")
    suspend fun taskRecipients(): List<TaskRecipient>

    /**
     * The reply comes back as a raw JsonObject, leaving its fields for the caller to pick out.
     */
    @POST("api/tasks")
    suspend fun postTask(
        @Body task: NewTaskWrapper
    ): JsonObject

    @GET("api/oneapp/sent_tasks")
    suspend fun sentTasks(
        @Query("created_before") createdBefore: Date? = null
    ): SentTask.ListWrapper

    @GET("api/oneapp/sent_tasks/{task_id}")
    suspend fun sentTask(
        @Path("task_id") taskId: Long
    ): SentTask.Wrapper

    /**
     * page and per_page have no defaults, so every call names its slice; for example, page 2 with
     * pageSize 20 sends page=2&per_page=20. The non-repliers call below pages the same way.
     */
    @GET("api/oneapp/sent_tasks/{task_id}/options/{option_id}/answers")
    suspend fun sentTaskOptionAnswers(
        @Path("task_id") taskId: Long,
        @Path("option_id") optionId: Long,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int
    ): SentTask.AnswersWrapper

    @GET("api/oneapp/sent_tasks/{task_id}/non_repliers")
    suspend fun sentTaskNonRepliers(
        @Path("task_id") taskId: Long,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int
    ): SentTask.NonReplierWrapper
}
