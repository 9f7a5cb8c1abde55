/*
 * Opens inbox task details either by URN or by a serialized window of tasks around a selected id,
 * and limits itself to the Tasks navigation section. When a URN is set it wins and is the only
 * argument sent. Otherwise the task list is trimmed, serialized to JSON and sent with the selected
 * id. The nested SharedViewModel exposes a taskAnswered event to the screens that share it.
 */
package com.dalmetix.motimate.ui.dispatch.tasks

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.model.tasks.InboxTask
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.dispatch.base.GraphDispatcher
import com.dalmetix.motimate.ui.fragments.tasks.inbox.details.InboxTaskDetailsFragmentArgs
import com.dalmetix.motimate.viewmodels.viewmodel.BaseSharedViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class InboxTaskDispatcher(fragment: Fragment) : FragmentDispatcher(fragment), GraphDispatcher {

    private var tasks: List<InboxTask>? = null
    private var taskId = 0L
    private var urn: String? = null

    fun tasks(tasks: List<InboxTask>) = apply { this.tasks = tasks }
    fun id(id: Long) = apply { this.taskId = id }

    fun urn(urn: String) = apply { this.urn = urn }

    companion object {
        private const val MAX_TASKS = 30
    }

    override fun intendedGraphs(): List<MainNavigation.Section> = listOf(MainNavigation.Section.Tasks)

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // At least one source is required, or this throws IllegalArgumentException; tasks set
        // without a matching id still pass.
        require(tasks != null || urn != null)
        val args = urn?.let {
            InboxTaskDetailsFragmentArgs.Builder()
                    .setUrn(it)
                    .build()
        } ?: InboxTaskDetailsFragmentArgs.Builder()
                .setJson(JsonProvider.json.toJson(prepareTasksForDetails(this)))
                .setId(taskId)
                .build()
        navigator.navigate(R.id.action_task_inbox_details, args.toBundle())
    }

    // Keeps at most MAX_TASKS tasks, positioned around the selected task.
    private fun prepareTasksForDetails(dispatcher: InboxTaskDispatcher): List<InboxTask> {
        val tasks: List<InboxTask>? = dispatcher.tasks
        tasks ?: return emptyList()
        val size = tasks.size
        val taskIndex = tasks.indexOfFirst { it.id == dispatcher.taskId }
        // Centres the window on the selected task: with 100 tasks and the selection at index 50,
        // start is 50 - 15 = 35, so tasks 35 to 64 are kept. An id that is not found gives -1,
        // which is treated as index 0.
        var startIndex = maxOf(0, taskIndex) - MAX_TASKS / 2
        // Moves the start back so the window ends at the list end: with 40 tasks and index 38,
        // start 23 becomes 10, keeping tasks 10 to 39.
        if (startIndex > size - MAX_TASKS) {
            startIndex = size - MAX_TASKS
        }
        // A list shorter than MAX_TASKS makes start negative, for example 12 tasks give -18, so it
        // is reset to 0 and the whole list is kept.
        if (startIndex < 0) startIndex = 0
        return tasks.drop(startIndex).take(MAX_TASKS)
    }

    override fun parameterDescription(builder: (String, Any?) -> Unit) {
        super.parameterDescription(builder)
        builder("URN", urn)
        builder("ID", taskId)
        builder("TasksCount", tasks?.size ?: 0)
    }

    class SharedViewModel : BaseSharedViewModel<Void>() {
        val taskAnswered = LiveEvent<InboxTask?>()
    }
}
