/*
 * Loads task counts from the tasks API, posts them to the notification center and turns them into
 * two pager sections, inbox and sent, each giving a top navigation item with its count and a page
 * fragment. onLoad drives the flow: it fetches a TaskCount, publishes it, then builds the section
 * list on the first successful load and only updates counts on later loads. The same TasksModel
 * instances are therefore handed to the data callback every time, with their Section counts
 * changed in place.
 */
package com.dalmetix.motimate.ui.fragments.tasks

import androidx.fragment.app.Fragment

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.tasks.TaskCount
import com.dalmetix.motimate.networking.api.TasksApi
import com.dalmetix.motimate.ui.fragments.tasks.inbox.TasksInboxPageFragment
import com.dalmetix.motimate.ui.fragments.tasks.sent.TasksSentPageFragment
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.view.application.TopNavigationView
import com.dalmetix.motimate.viewmodels.pager.PagerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

class TasksViewModel(
    retrofit: RetrofitProvider,
    private val notificationCenter: NotificationCenter
): BaseViewModel<List<TasksViewModel.TasksModel>?>() {

    private val api: TasksApi = retrofit.apiProvider().tasksApi()

    data class TasksModel(
        val section: Section
    ) : PagerAdapter.TopNavigationModel {

        // The count becomes text when the item is created, so a later change to taskCount only
        // shows in items created after it.
        override fun onCreateTopNavigationItem(): TopNavigationView.Item {
            return TopNavigationView.Item(
                title = section.title,
                auxiliaryText = StringResource.String(section.taskCount.toString())
            )
        }

        // The when is exhaustive over SectionType, so adding an enum value needs a branch here.
        override fun onCreateFragment(): Fragment = when (section.type) {
            SectionType.INBOX -> TasksInboxPageFragment.newInstance()
            SectionType.SENT -> TasksSentPageFragment.newInstance()
        }
    }

    /**
     * A plain class, so equality is by identity, and taskCount is mutable so that sections() can
     * refresh counts without new instances.
     */
    class Section(
        val type: SectionType,
        var taskCount: Int
    ) {
        val title = StringResource.Resource(type.titleId)
    }

    enum class SectionType(val titleId: Int) {
        INBOX(R.string.task_header_inbox),
        SENT(R.string.task_header_sent)
    }

    /**
     * Null until a load returns a count.
     */
    var taskCount: TaskCount? = null
        private set

    var sections: List<TasksModel>? = null
        private set

    override suspend fun onLoad(
        data: (sections: List<TasksModel>?) -> Unit,
        error: (error: Throwable) -> Unit
    ) {
        try {
            // If no count comes back, sections is left as it was and data below receives the
            // previous list, which is null before the first successful load.
            taskCount = execute { api.countTasks() }
            taskCount?.let { count ->
                updateNotificationCenter(count)
                sections = sections(count)
            }
            // This call sits inside the try, so an exception thrown by the data callback is also
            // routed to error.
            data(sections)
        } catch (e: Throwable) {
            error(e)
        }
    }

    /**
     * Builds INBOX then SENT on the first call and afterwards updates the existing list. Example:
     * inboxOpenCount 3 and sentCount 5 give INBOX 3 and SENT 5; a later load with inboxOpenCount 1
     * returns the same list with INBOX set to 1.
     */
    private fun sections(taskCount: TaskCount): List<TasksModel> {
        if (sections == null) {
            return listOf(
                elements = arrayOf(
                    TasksModel(
                        Section(
                            type = SectionType.INBOX,
                            taskCount = taskCount.inboxOpenCount
                        )
                    ),
                    TasksModel(
                        Section(
                            type = SectionType.SENT,
                            taskCount = taskCount.sentCount
                        )
                    )
                )
            )
        } else {
            sections!!.forEach { section ->
                when (section.section.type) {
                    SectionType.INBOX -> section.section.taskCount = taskCount.inboxOpenCount
                    SectionType.SENT -> section.section.taskCount = taskCount.sentCount
                }
            }
            return sections!!
        }
    }

    private fun updateNotificationCenter(taskCount: TaskCount) {
        // The whole TaskCount is posted, not only one of its counts.
        notificationCenter.postTaskBadgeCountChange(
            data = taskCount
        )
    }
}
