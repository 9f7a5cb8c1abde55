/*
 * Shows the icons from TaskIcons.allIcons in a dialog that fills the width and height of the
 * screen, laid out in a flexbox grid. A tap on an item reaches the view model's one-shot
 * iconSelected event, which this fragment observes. The fragment then posts an IconSelection
 * (resource id plus short name) to an activity-scoped shared view model and dismisses itself. The
 * shared view model field is lateinit, so it must be assigned in onCreateSharedViewModels before
 * any icon event is delivered.
 */
package com.dalmetix.motimate.ui.fragments.tasks.pickers.icon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.dalmetix.motimate.databinding.FragmentTaskPickerIconPickerBinding
import com.dalmetix.motimate.model.tasks.TaskIcons
import com.dalmetix.motimate.ui.dispatch.tasks.TaskOptionIconPickerDispatcher
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory

class TaskOptionIconPickerFragment : BaseDialogFragment<TaskOptionIconPickerViewModel, FragmentTaskPickerIconPickerBinding>(DialogSize.FILL_WIDTH_FILL_HEIGHT) {

    companion object {

        private const val TAG = "TaskOptionIconPickerFragment"

        fun newInstance(): TaskOptionIconPickerFragment {
            return TaskOptionIconPickerFragment()
        }
    }

    /**
     * Assigned only in onCreateSharedViewModels and read only in the selection observer; reading
     * it before assignment throws.
     */
    private lateinit var sharedViewModel: TaskOptionIconPickerDispatcher.SharedViewModel

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)

        // Set after super.onSetup so that it overrides whatever value the base settings put here.
        settings.backgroundColor = null
    }

    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentTaskPickerIconPickerBinding {
        val binding = FragmentTaskPickerIconPickerBinding.inflate(inflater, container, false).apply {
            // Configure the recycler view layout manager to use a Flexbox layout manager
            val layoutManager = FlexboxLayoutManager(recyclerView.context)
            // SPACE_BETWEEN puts the first and last icon of each row at the edges and spreads the
            // remaining space evenly between items.
            layoutManager.justifyContent = JustifyContent.SPACE_BETWEEN
            recyclerView.layoutManager = layoutManager

            closeButton.setOnClickListener {
                dismiss()
            }
        }

        return binding
    }

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()

        // Shared with the dispatcher through the hosting activity
        val activity = this.activity ?: throw IllegalStateException("Fragment is detached")
        // Scoping to the activity means any code asking this activity's provider for the same
        // class gets this instance; the factory lambda runs only when none exists yet.
        sharedViewModel = ViewModelProvider(activity, BaseViewModelFactory {
            TaskOptionIconPickerDispatcher.SharedViewModel()
        }).get(TaskOptionIconPickerDispatcher.SharedViewModel::class.java)
    }

    override fun onCreateViewModel(): TaskOptionIconPickerViewModel {
        return TaskOptionIconPickerViewModel()
    }

    override fun onConfigureViewModel(viewModel: TaskOptionIconPickerViewModel) {
        observeTaskSelection(viewModel)
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel {
        return RecyclerViewModel.create().owner(this).rootView(view).get()
    }

    private fun observeTaskSelection(viewModel: TaskOptionIconPickerViewModel) {
        // Observed with viewLifecycleOwner, so events stop being delivered once the dialog's view
        // is destroyed.
        viewModel.iconSelected.observe(viewLifecycleOwner) { iconModel ->

            context?.let {
                // Inside context?.let: if the fragment has no context, the selection is neither
                // posted nor does the dialog dismiss.
                Log.i(TAG) { "Icon selected ${TaskIcons.identifierToShortName(it, iconModel.resourceId)}" }
                // postValue hands the value over asynchronously, so dismiss below can run before
                // shared observers receive the selection.
                sharedViewModel.iconSelected.postValue(
                    TaskOptionIconPickerDispatcher.IconSelection(
                        iconModel.resourceId,
                        TaskIcons.identifierToShortName(it, iconModel.resourceId)
                    )
                )
                // Dismisses only after a selection has been posted; the close button is the other
                // exit.
                dismiss()
            }
        }
    }
}
