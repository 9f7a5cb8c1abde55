/*
 * Opens the details screen of a sent task, passing the whole task serialized to JSON rather than
 * just its id. A task must be set through task before dispatch. parameterDescription reports the
 * task's id, recipient count and expiry flag, and each of these is null when no task is set.
 */
package com.dalmetix.motimate.ui.dispatch.tasks

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.tasks.SentTask
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.fragments.tasks.sent.details.SentTaskDetailsFragmentArgs

class SentTaskDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

    private var task: SentTask? = null

    fun task(task: SentTask) = apply { this.task = task }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // Throws IllegalArgumentException when task was never called.
        require(task != null)
        val args = SentTaskDetailsFragmentArgs.Builder()
                .setJson(JsonProvider.json.toJson(task))
                .build()
        navigator.navigate(R.id.action_sent_task_details_fragment, args.toBundle())
    }

    override fun parameterDescription(builder: (String, Any?) -> Unit) {
        super.parameterDescription(builder)
        builder("TaskID", task?.id)
        builder("PeopleSentToCount", task?.peopleSentToCount)
        builder("IsExpired", task?.isExpired)
    }
}
