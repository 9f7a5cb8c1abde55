/*
 * Loads inbox tasks through the tasks API and turns them into recycler models. Open tasks come
 * first, an empty-state prompt appears when none are open, and completed tasks sit behind a
 * collapsible section. Task clicks and the empty-state action are posted as live events for the
 * screen to observe.
 */
package com.dalmetix.motimate.ui.fragments.tasks.inbox

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.tasks.InboxTask
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.ui.fragments.tasks.inbox.models.InboxTaskModel
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter.Model
import com.dalmetix.motimate.viewmodels.recycler.models.CollapsingModel
import com.dalmetix.motimate.viewmodels.recycler.models.EmptyModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class TasksInboxPageViewModel(
        retrofit: RetrofitProvider,
        private val recyclerProvider: () -> RecyclerViewModel
): BaseViewModel<List<Model>>() {

    // val

    val taskSelected = LiveEvent<InboxTaskModel>()
    val emptyActionSelected = LiveEvent<Void?>()

    // private

    private val api = retrofit.apiProvider().tasksApi()
    /**
     * Set by the collapsing section's toggle callback and read on each rebuild, so reloading keeps
     * the completed section as the user left it.
     */
    private var isCompletedTasksExpanded = false
    /**
     * Lazy, so every task model shares one listener instance.
     */
    private val taskSelectionListener: InboxTaskModel.Listener by lazy { createTaskListener() }

    // var

    var tasks: List<InboxTask>? = null
        private set

    // public

    val openTasks: List<InboxTask>? get() = tasks?.filter { it.isOpen }

    override suspend fun onLoad(data: ((List<Model>?) -> Unit), error: ((Throwable) -> Unit)) {
        try {
            // If execute throws, tasks keeps its previous value and the throwable goes to the
            // error callback; a null result sends no data.
            tasks = execute { api.inboxTasks() }
            tasks?.let { data(createModels(it)) }
        } catch (e: Throwable) {
            error(e)
        }
    }

    // private

    private fun createModels(tasks: List<InboxTask>) : List<Model>? {
        val all = tasks
                .asSequence()
                .map { InboxTaskModel(it).listener(taskSelectionListener) }
                .toList()
        val open = all.filter { it.task.isOpen }.toList()
        // Null instead of an empty list means no collapsing section is built when nothing is
        // completed.
        val closed = all.filterNot { it.task.isOpen }.toList().ifEmpty { null }
        val collapsing = closed?.let {
            CollapsingModel.Builder()
                    .recyclerProvider(recyclerProvider)
                    .collapsedTitle(R.string.showCompletedTasks)
                    .expandedTitle(R.string.hideCompletedTasks)
                    .models(closed)
                    .onToggle { isCompletedTasksExpanded = it }
                    .getAll(isCompletedTasksExpanded)
        }
        // Wrapped in a lambda so the empty model and its listener are built only when invoked.
        val empty = {
            EmptyModel(
                    titleResourceId = R.string.TasksNoTasksAwaiting,
                    actionTitleResourceId = R.string.TasksGoToTraining
            ).onClickListener { emptyActionSelected.postCall() }
        }
        // Two open tasks and one completed give the two open models, then the collapsing section;
        // no open tasks put the empty prompt first.
        return ListBuilder<Model>()
                .add(open)
                .addIf(open.isEmpty()) { empty() }
                .add(collapsing)
                .get()
    }

    private fun createTaskListener() = object : InboxTaskModel.Listener {
        override fun onInboxTaskModelClicked(model: InboxTaskModel) {
            taskSelected.postValue(model)
        }
    }
}
