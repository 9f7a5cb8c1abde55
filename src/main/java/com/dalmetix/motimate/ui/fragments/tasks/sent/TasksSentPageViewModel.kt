/*
 * Loads sent tasks from the tasks API in pages keyed by creation date. The first page has no
 * cutoff, and each later page asks for tasks created before the last task shown. Results become
 * SentTaskModel rows that share one click listener, which posts the clicked model to taskSelected.
 */
package com.dalmetix.motimate.ui.fragments.tasks.sent

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.tasks.SentTask
import com.dalmetix.motimate.ui.fragments.tasks.sent.models.SentTaskModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.models.EmptyModel
import com.dalmetix.motimate.viewmodels.viewmodel.BasePagingViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent
import java.util.Date

class TasksSentPageViewModel(
    retrofit: RetrofitProvider
) : BasePagingViewModel<Date, RecyclerAdapter.Model>() {

    private val api = retrofit.apiProvider().tasksApi()

    private val taskListener by lazy { createTaskListener() }

    val taskSelected = LiveEvent<SentTaskModel>()

    override suspend fun onLoadInitial(): List<RecyclerAdapter.Model> {
        invalidate()
        return createModels(fetchTasks())
    }

    override suspend fun onLoadAfter(
        after: Date
    ): List<RecyclerAdapter.Model> {
        return createModels(fetchTasks(after))
    }

    override fun keyForPage(page: Int, models: List<RecyclerAdapter.Model>): Date {
        // For example, if the last row's task was created at 10:00, the next request fetches tasks
        // created before 10:00. A page that ends in a non-task row, or is empty, falls back to
        // Date(0).
        return (models.lastOrNull() as? SentTaskModel)?.task?.createdAt ?: Date(0)
    }

    private suspend fun fetchTasks(createdBefore: Date? = null): List<SentTask> {
        // A null createdBefore, as on the first page, requests tasks with no date cutoff.
        return execute { api.sentTasks(createdBefore) }.sentTasks
    }

    private fun createModels(tasks: List<SentTask>): List<RecyclerAdapter.Model> {
        // A placeholder row is returned only when nothing is loaded yet and the server sent no
        // tasks; an empty later page just adds no rows.
        if (isEmpty && tasks.isEmpty()) {
            return listOf(
                EmptyModel(
                    descriptionResourceId = R.string.SentTask_Empty
                )
            )
        }

        return tasks.map {
            SentTaskModel(it).listener(taskListener)
        }
    }

    private fun createTaskListener() = object : SentTaskModel.Listener {
        override fun onSentTaskModelClicked(model: SentTaskModel) {
            taskSelected.postValue(model)
        }
    }
}
