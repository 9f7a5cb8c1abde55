/*
 * Shows tasks as a pager of sections, driven by a TasksViewModel built from the retrofit provider
 * and the notification center. Two activity-scoped shared view models from the task dispatchers
 * signal when a task is answered or created, and each signal makes the fragment reload its own
 * view model. Page changes send inbox or sent analytics using the loaded task counts. The
 * create-task menu item is enabled according to network status. consumeNotificationCenter must run
 * before onCreateViewModel, because onCreateViewModel reads the lateinit field.
 */
package com.dalmetix.motimate.ui.fragments.tasks

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.view.MenuProvider
import androidx.lifecycle.ViewModelProvider

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.components.dependencies.NotificationCenterConsumer
import com.dalmetix.motimate.databinding.FragmentGenericPagerBinding
import com.dalmetix.motimate.ui.dispatch.tasks.InboxTaskDispatcher
import com.dalmetix.motimate.ui.dispatch.tasks.NewTaskDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.view.application.TopNavigationView
import com.dalmetix.motimate.viewmodels.pager.PagerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory

class TasksFragment : BaseApplicationFragment<TasksViewModel, FragmentGenericPagerBinding>(BaseFragment.Mode.ROOT), NotificationCenterConsumer {

    /**
     * Set only through consumeNotificationCenter; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var notificationCenter: NotificationCenter

    private var inboxTaskSharedViewModel: InboxTaskDispatcher.SharedViewModel? = null
    private var newTaskSharedViewModel: NewTaskDispatcher.SharedViewModel? = null

    /**
     * Kept from onCreateMenu so network changes can reach the create item; while it is still null
     * those changes leave the menu alone.
     */
    private var optionsMenu: Menu? = null

    override fun consumeNotificationCenter(notificationCenter: NotificationCenter) {
        this.notificationCenter = notificationCenter
    }

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        super.remoteLogSetup(builder)

        // taskCount is null until counts are known, and then no view data keys are added to the
        // remote log.
        viewModel.taskCount?.run {
            builder.viewData {
                key("inbox_open_count", inboxOpenCount)
                key("inbox_tasks_count", inboxCount)
                key("sent_tasks_count", sentCount)
            }
        }
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericPagerBinding {
        FragmentGenericPagerBinding.inflate(inflater, container, false).let {
            fixLayoutRedraw()
            return it
        }
    }

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()

        // Shared view models are scoped to the activity
        val inboxActivity = this.activity ?: throw IllegalStateException("Fragment is detached")
        // Scoping to the activity lets every caller in that activity get the same instance for
        // this class, so signals posted through the dispatcher reach this fragment; the factory
        // runs only when no instance exists yet.
        ViewModelProvider(inboxActivity, BaseViewModelFactory { InboxTaskDispatcher.SharedViewModel() })
            .get(InboxTaskDispatcher.SharedViewModel::class.java).apply {
                // The observer is bound to viewLifecycleOwner, so this step needs the fragment's
                // view to exist and is removed when that view is destroyed.
                observeTaskAnswered(this)
                inboxTaskSharedViewModel = this
            }
        val newTaskActivity = this.activity ?: throw IllegalStateException("Fragment is detached")
        ViewModelProvider(newTaskActivity, BaseViewModelFactory { NewTaskDispatcher.SharedViewModel() })
            .get(NewTaskDispatcher.SharedViewModel::class.java).apply {
                observeNewTaskCreated(this)
                newTaskSharedViewModel = this
            }
    }

    override fun onCreateViewModel() = TasksViewModel(retrofitProvider, notificationCenter)

    override fun onConfigureViewModel(viewModel: TasksViewModel) = observeLoadCompleted(viewModel)

    /**
     * Position indexes viewModel.sections: with sections INBOX then SENT, position 1 reports
     * tasksSentOpened with sentCount, or 0 if counts are not loaded. A missing list or
     * out-of-range position reports nothing.
     */
    override fun onCreatePagerViewModel(view: View, topNavigationView: TopNavigationView?) = PagerViewModel.create()
        .owner(this)
        .rootView(view)
        .topNavigationView(topNavigationView?.fitItemsToScreenWidth())
        .updateType(PagerViewModel.UpdateType.DIFFERENTIAL)
        .emptyViewBuilder {
            description(R.string.TasksNoTasksAwaiting)
        }
        .pageChangeListener { position, _ ->
            viewModel.sections?.getOrNull(position)?.let {
                when (it.section.type) {
                    // Counts default to 0 so the event still fires before the first load finishes.
                    TasksViewModel.SectionType.INBOX -> {
                        Analytics.tasksInboxOpened(
                            viewModel.taskCount?.inboxCompletedCount ?: 0,
                            viewModel.taskCount?.inboxOpenCount ?: 0
                        )
                    }
                    TasksViewModel.SectionType.SENT -> {
                        Analytics.tasksSentOpened(viewModel.taskCount?.sentCount ?: 0)
                    }
                    else -> {}
                }
            }
        }
        .get()

    override fun onCreateOptionsMenuProvider() = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_tasks, menu)
            menu.updateWithDefaultDecorator()
            // Stored so onNetworkStatusChanged can update the item outside the menu callbacks.
            optionsMenu = menu
        }

        override fun onPrepareMenu(menu: Menu) {
            super.onPrepareMenu(menu)
            // findItem may return null, and then no update is made.
            menu.findItem(R.id.create_task_item)?.run {
                updateEnabledWithDefaultDecorator()
            }
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
            R.id.create_task_item -> {
                Log.i(fragmentName) { "Dispatching to new task creation" }
                // Returning true marks the item as handled; any other id returns false so other
                // menu providers may handle it.
                NewTaskDispatcher(this@TasksFragment).dispatch()
                true
            }
            else -> false
        }
    }

    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        super.onNetworkStatusChanged(status)

        optionsMenu?.findItem(R.id.create_task_item)?.run {
            // Re-evaluates the enabled state with the new status, keeping the item in step with
            // connectivity after the menu exists.
            updateEnabledWithDefaultDecorator(status)
        }
    }

    private fun observeLoadCompleted(viewModel: TasksViewModel) = viewModel.loadCompleted.observe(viewLifecycleOwner) {
        // Completion only writes a remote debug log.
        Log.remote(this).debug("load completed")
    }

    private fun observeTaskAnswered(viewModel: InboxTaskDispatcher.SharedViewModel) = viewModel.taskAnswered.observe(viewLifecycleOwner) {
        Log.d(fragmentName) { "Task answered, updating counts" }
        // this.viewModel is the fragment's TasksViewModel, not the lambda's shared model;
        // reloading refreshes the section counts.
        this.viewModel.load()
    }

    private fun observeNewTaskCreated(viewModel: NewTaskDispatcher.SharedViewModel) = viewModel.newTaskCreated.observe(viewLifecycleOwner) {
        Log.d(fragmentName) { "New task created, updating counts" }
        // Same reload as for an answered task, so a newly sent task shows up in the counts.
        this.viewModel.load()
    }
}
