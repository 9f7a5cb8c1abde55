package com.dalmetix.motimate.ui.fragments.tasks.inbox.details

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.tasks.InboxTask
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import kotlinx.coroutines.delay

/**
 * ViewModel providing inbox task details.
 */
class InboxTaskDetailsViewModel(retrofit: RetrofitProvider) : BaseViewModel<InboxTask>() {

    companion object {
        private const val TAG = "InboxTaskDetailsViewModel"
    }

    /** ID of the task, if the task isn't in the list */
    private var id: String? = null

    /** List of inbox tasks to display */
    val tasks = MutableLiveData<List<InboxTask>?>()

    /** Page on which to start browsing the tasks. Note that the index starts from 0. */
    val currentIndex = MutableLiveData<Int>()

    /** API used to load data for this view model */
    internal val api = retrofit.apiProvider().tasksApi()

    /** @see BaseViewModel.onLoad */
    override suspend fun onLoad(data: (InboxTask?) -> Unit, error: (Throwable) -> Unit) {
        // Without an ID the task list came from the arguments, so loading finishes at once with no
        // data.
        val id = id ?: return data(null)

        try {
            // Load the task
            val task = execute { api.inboxTask(id) }
            // LiveData values are set with setValue, which must run on the main thread.
            onMain {
                tasks.value = listOf(task)
                currentIndex.value = 0
            }

            // Notify that we're done loading data
            data(null)
        } catch (e: Throwable) {
            error(e)
        }
    }

    /**
     * Loads the task's ID or the task list from arguments passed to a Fragment/Activity
     */
    fun loadArguments(bundle: Bundle?) {
        bundle?.let {
            // A urn of "/" means the tasks were passed as JSON rather than by ID.
            InboxTaskDetailsFragmentArgs.fromBundle(bundle).let { args ->
                // Check if the task with this ID isn't in the list
                if (args.urn != "/") {
                    // Load item to display based on its ID
                    this.id = args.urn
                } else {
                    // Load the whole task list from the JSON string
                    tasks.value = JsonProvider.json.fromJson(args.json, object : TypeToken<List<InboxTask>>() {}.type)
                    // When no task has args.id, indexOfFirst stores -1; the 0 fallback applies
                    // only when parsing yields null.
                    currentIndex.value = tasks.value?.indexOfFirst { it.id == args.id } ?: 0
                }
            }
        }
    }

    /**
     * Records user's choice.
     *
     * @param task Task to update.
     * @param option Choice to mark as user's choice.
     * @param completionHandler Optional block to execute after finishing updating.
     */
    fun selectAnswer(task: InboxTask, option: InboxTask.Option, completionHandler: (() -> Unit)? = null) {
        Log.d(TAG) { "Selecting task answer ${option.text}" }

        upload {
            // Prepare the request to select this answer
            val response = InboxTask.Response(InboxTask.ResponseAnswer(option.id))

            // Send this answer to the source
            startAsync {
                api.taskResponse(task.id, response)
            }.also {
                // The request already runs while this waits, so the answer is published no sooner
                // than one second after sending, even when the response arrives earlier.
                delay(1000)
            }.await().also {
                // Modify the current task to display user's answer
                task.answer = it

                // Publish the updated task
                Log.v(TAG) { "Sending selected answer succeeded" }
                // The task object itself was modified, so a list holding it shows the answer too.
                onData(task)
                completionHandler?.invoke()
            }
        }
    }
}
