/*
 * Builds the recipient-selection page of the new-task flow: a recycler listing recipient groups
 * loaded by NewTaskRecipientsPageViewModel, with an empty view when no groups come back. Each
 * selection change in the list is copied into the parent's shared view model and the whole list is
 * redrawn. The shared model decides whether the user may proceed. The action button title shows
 * how many recipients are selected, and pull-to-refresh is turned off once data has loaded.
 */
package com.dalmetix.motimate.ui.fragments.tasks.newtask.recipients

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.extensions.removeVerticalPadding
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.ui.fragments.tasks.newtask.base.BaseNewTaskPageFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

class NewTaskRecipientsPageFragment : BaseNewTaskPageFragment<NewTaskRecipientsPageViewModel, FragmentGenericRecyclerBinding>() {
    /**
     * Read through the nullable binding, so it is null whenever no view is bound, and every use
     * goes through a safe call.
     */
    private val swipeRefreshLayout: SwipeRefreshLayout? get() = binding?.refreshView

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.domain("Create new task: recipients data:")
    }

    override fun titleId(): Int? = R.string.send_task_title

    /**
     * With 0 selected the plain send title is used; with 3 selected the formatted string gets 3 as
     * its argument; with no attached context the title is an empty string.
     */
    override fun buttonTitle(): String = context?.let {
        val selected = viewModel.recipients.selectedCount
        when (selected) {
            0 -> R.string.send_task_title.toString(it)
            else -> it.getString(R.string.send_task_to_selected, selected)
        }
    } ?: ""

    /**
     * Both checks must pass: having recipients alone is not enough if the shared model has no
     * content yet.
     */
    override fun canProceed(): Boolean = parentSharedViewModel.hasContent() && parentSharedViewModel.hasRecipients()

    override fun isDataEntered(): Boolean = parentSharedViewModel.hasData()

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericRecyclerBinding = FragmentGenericRecyclerBinding.inflate(inflater, container, false)

    /**
     * The lambda is run each time a group model is built, so recyclerViewModel must already exist
     * by then or the non-null assertion throws.
     */
    override fun onCreateViewModel() = NewTaskRecipientsPageViewModel(retrofitProvider) { recyclerViewModel!! }

    override fun onConfigureViewModel(viewModel: NewTaskRecipientsPageViewModel) {
        observeState(viewModel)
        observeRecipientSelection(viewModel)
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel = RecyclerViewModel.create()
        .owner(this)
        .rootView(view)
        .emptyViewBuilder {
            configuration {
                info().description(R.string.tasks_no_groups_to_assign).apply()
            }
        }
        .customizeRecyclerView {
            removeVerticalPadding()
        }.get()

    private fun observeState(viewModel: NewTaskRecipientsPageViewModel) = viewModel.state.observe(viewLifecycleOwner) {
        // Refresh stays enabled in every state except Data, so once the list has loaded it can no
        // longer be pulled to reload.
        swipeRefreshLayout?.isEnabled = !(it is BaseViewModel.State.Data<*>)
    }

    private fun observeRecipientSelection(viewModel: NewTaskRecipientsPageViewModel) = viewModel.selectedRecipientsChanged.observe(viewLifecycleOwner) {
        Log.i(fragmentName) { "Recipients changed" }
        // Pushes the page view model's current recipients into the shared model, which is what
        // canProceed and isDataEntered then read.
        parentSharedViewModel.setRecipients(this.viewModel.recipients)
        // A full data-set change redraws every row, because one selection event does not say which
        // item changed.
        recyclerViewModel?.adapter?.notifyDataSetChanged()
    }

    override fun isLargeActionButtonVisible(): Boolean = true
}
