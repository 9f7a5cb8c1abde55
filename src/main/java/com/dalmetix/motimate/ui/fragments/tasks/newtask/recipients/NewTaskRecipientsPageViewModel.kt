/*
 * Loads task recipients from the tasks API and turns them into recycler models: one TaskGroupModel
 * per group, each holding a TaskRecipientModel for every nested recipient. Every group gets the
 * same selection listener, which fires selectedRecipientsChanged. The fragment reacts to that
 * event by reading recipients. The event itself carries no payload.
 */
package com.dalmetix.motimate.ui.fragments.tasks.newtask.recipients

import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.networking.api.TasksApi
import com.dalmetix.motimate.ui.fragments.tasks.newtask.models.NewTaskRecipients
import com.dalmetix.motimate.ui.fragments.tasks.newtask.recipients.models.Selectable
import com.dalmetix.motimate.ui.fragments.tasks.newtask.recipients.models.TaskGroupModel
import com.dalmetix.motimate.ui.fragments.tasks.newtask.recipients.models.TaskRecipientModel
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class NewTaskRecipientsPageViewModel(retrofit: RetrofitProvider, private val recyclerProvider: () -> RecyclerViewModel) : BaseViewModel<List<RecyclerAdapter.Model>?>() {
    private val api: TasksApi = retrofit.apiProvider().tasksApi()

    val selectedRecipientsChanged = LiveEvent<Void?>()

    var recipients: NewTaskRecipients = NewTaskRecipients()
        private set

    override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?) -> Unit, error: (Throwable) -> Unit) {
        try {
            // Assigned before data is delivered, so recipients already holds the object that the
            // shown models were built from.
            recipients = NewTaskRecipients(execute { api.taskRecipients() })
            data(createModels(recipients))
        } catch (e: Throwable) {
            error(e)
        }
    }

    // Returns null when there are no groups
    private fun createModels(recipients: NewTaskRecipients): List<TaskGroupModel>? {
        // One listener instance is shared by all group models.
        val listener = createSelectionListener()
        return recipients.map {
            TaskGroupModel(
                recipient = it,
                collapsibleModels = it.nestedRecipients?.map { TaskRecipientModel(it) } ?: emptyList(),
                recyclerViewModel = recyclerProvider()
            ).listener(listener)
        }.let {
            if (it.isNotEmpty()) it else null
        }
    }

    private fun createSelectionListener() = object: Selectable.Listener {
        override fun onSelectionChanged(selectable: Selectable) {
            selectedRecipientsChanged.postCall()
        }
    }
}
