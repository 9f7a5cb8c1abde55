/*
 * Opens the task option picker, either to edit an existing option or to create a new one. When no
 * option is set, onDispatch builds a fresh one from the fragment's context and marks the arguments
 * as a new option. The option travels as JSON together with the remove flag. Results return
 * through the nested SharedViewModel's created, updated, removed and dismissed events.
 */
package com.dalmetix.motimate.ui.dispatch.tasks

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.tasks.NewTask
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.fragments.tasks.pickers.option.TaskOptionPickerFragmentArgs
import com.dalmetix.motimate.viewmodels.viewmodel.BaseSharedViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class TaskOptionPickerDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

    private var option: NewTask.Option? = null
    /**
     * Defaults to true, so removal is allowed unless allowRemove(false) is called before dispatch.
     */
    private var allowRemove = true

    fun option(option: NewTask.Option?) = apply { this.option = option }
    fun allowRemove(allow: Boolean) = apply { this.allowRemove = allow }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // Reads the field before the fallback below, because after the fallback the local option
        // is never null.
        val isNewTask = option == null
        // Builds the new option from fragment.context, so the fragment passed in here is used to
        // supply defaults.
        val option: NewTask.Option = option ?: NewTask.Option.newOption(fragment.context)
        val args = TaskOptionPickerFragmentArgs.Builder()
                .setJson(JsonProvider.json.toJson(option))
                .setIsNewOption(isNewTask)
                .setIsRemoveAllowed(allowRemove)
                .build()
        navigator.navigate(R.id.action_tasks_option_picker, args.toBundle())
    }

    override fun parameterDescription(builder: (String, Any?) -> Unit) {
        super.parameterDescription(builder)
        builder("Option", option)
        builder("AllowRemove", allowRemove)
    }

    /**
     * One event per outcome lets the caller tell a created option from an edited, removed or
     * dismissed one.
     */
    class SharedViewModel : BaseSharedViewModel<Void>() {
        val optionCreated = LiveEvent<NewTask.Option>()
        val optionUpdated = LiveEvent<NewTask.Option>()
        val optionRemoved = LiveEvent<NewTask.Option>()
        val optionDismissed = LiveEvent<Void?>()
    }
}
