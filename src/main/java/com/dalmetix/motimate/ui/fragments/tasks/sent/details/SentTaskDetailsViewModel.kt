/*
 * Loads one sent task by its id and turns its options into navigation models for a tabbed list,
 * adding one extra entry for recipients who have not replied. loadArguments must run first: it
 * reads the id from a JSON-encoded task in the navigation arguments. onLoad then fetches that
 * task, passes the models to the data callback and posts the task to sentTask. deleteTask uses the
 * same id.
 */
package com.dalmetix.motimate.ui.fragments.tasks.sent.details

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.tasks.SentTask
import com.dalmetix.motimate.model.tasks.TaskIcons
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.ui.fragments.tasks.sent.details.models.SentTaskOptionModel
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.tabber.TabberViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

import java.util.Date

import retrofit2.HttpException

class SentTaskDetailsViewModel(retrofit: RetrofitProvider) : BaseViewModel<List<TabberViewModel.NavigationModel>?>() {

    private val api = retrofit.apiProvider().tasksApi()

    var sentTaskId: Long? = null
    val sentTask = MutableLiveData<SentTask>()

    override suspend fun onLoad(
        dataCallback: (models: List<TabberViewModel.NavigationModel>?) -> Unit,
        errorCallback: (error: Throwable) -> Unit
    ) {
        try {
            // If no id has been set, no request is made and the data callback receives null.
            sentTaskId?.let { id ->
                val response = execute { api.sentTask(taskId = id) }
                val task = response.sentTask

                // The models are delivered before the task is posted, so observers of sentTask are
                // updated only after the list data exists.
                dataCallback(createModels(sentTask = task))
                sentTask.postValue(task)
            } ?: dataCallback(null)
        } catch (e: Throwable) {
            errorCallback(e)
        }
    }

    fun loadArguments(arguments: Bundle?) {
        arguments?.let { bundle ->
            val args = SentTaskDetailsFragmentArgs.fromBundle(bundle)
            // Only the id is kept from the parsed task, and onLoad fetches the full task again.
            val task = JsonProvider.json.fromJson(args.json, SentTask::class.java)

            sentTaskId = task.id
        }
    }

    fun deleteTask() {
        sentTaskId?.let { taskId ->
            upload(identifier = R.string.deletingTitle) {
                Log.d(tag) { "Deleting sent task $taskId" }
                execute {
                    api.deleteTask(taskId = taskId).run {
                        // A non-successful response is thrown as an HttpException, so it leaves
                        // execute the same way as other request failures.
                        if (!isSuccessful) {
                            throw HttpException(this)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null task gives a null list. The task's own options come first, and any non-replier entry
     * is added last.
     */
    private fun createModels(sentTask: SentTask?): List<TabberViewModel.NavigationModel>? {
        return sentTask?.let {
            val builder = ListBuilder<TabberViewModel.NavigationModel>()
            builder.add(
                sentTask.options.map {
                    SentTaskOptionModel(taskId = sentTask.id, option = it)
                }
            )
            createNonRepliersModel(sentTask)?.let {
                builder.add(
                    SentTaskOptionModel(
                        taskId = sentTask.id,
                        option = it
                    )
                )
            }

            builder.get()
        }
    }

    private fun createNonRepliersModel(sentTask: SentTask): SentTask.Option? {
        // A count of 0 adds no entry. For example, 3 non-repliers give one synthetic option with
        // id -1, the current time and answeredCount 3.
        return if (sentTask.nonReplierCount == 0) null else SentTask.Option(
            id = -1,
            createdAt = Date(),
            updatedAt = Date(),
            icon = TaskIcons.identifierToShortName(appContext, R.drawable.taskoption_question),
            text = R.string.noResponseTitle.toString(appContext),
            action = null,
            color = "#80686F79",
            answeredCount = sentTask.nonReplierCount,
            answeredBy = null
        )
    }
}
