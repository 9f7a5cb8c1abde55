/*
 * Loads the picker's icon list and turns item clicks into a one-shot event. onLoad wraps each icon
 * resource in a TaskOptionIconModel that shares one listener. That listener forwards clicks to
 * iconSelected, which the fragment observes.
 */
package com.dalmetix.motimate.ui.fragments.tasks.pickers.icon

import com.dalmetix.motimate.model.tasks.TaskIcons
import com.dalmetix.motimate.ui.fragments.tasks.pickers.icon.models.TaskOptionIconModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class TaskOptionIconPickerViewModel: BaseViewModel<List<RecyclerAdapter.Model>>() {

    val iconSelected = LiveEvent<TaskOptionIconModel>()

    /**
     * Lazy, so a single listener is built on first use and shared by every model in the list.
     */
    private val iconModelListener: TaskOptionIconModel.Listener by lazy {
        createIconModelListener()
    }

    override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?) -> Unit, error: (Throwable) -> Unit) {
        val models = TaskIcons.allIcons(appContext).map { resource ->
            TaskOptionIconModel(resource).listener(iconModelListener)
        }

        // The whole list is delivered in one call; the error callback is never invoked here.
        data(models)
    }

    private fun createIconModelListener(): TaskOptionIconModel.Listener {
        return object: TaskOptionIconModel.Listener {
            override fun onTaskOptionIconModelClicked(model: TaskOptionIconModel) {
                iconSelected.notify(model)
            }
        }
    }
}
