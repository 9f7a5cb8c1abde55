/*
 * Wizard page where the user picks the group that receives the post, with a publish button. The
 * page view model loads the groups and reports a picked group through selectedGroup. The fragment
 * forwards that group into the activity-shared model, and canProceed and isDataEntered then read
 * that shared model. The page view model's state also turns pull-to-refresh on or off.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.recipients

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.extensions.removeVerticalPadding
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.base.BaseNewWallPostPageFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

class NewWallPostRecipientsPageFragment : BaseNewWallPostPageFragment<NewWallPostRecipientsPageViewModel, FragmentGenericRecyclerBinding>() {

    override fun titleId(): Int? {
        return R.string.wallCreatePostTitle
    }

    override fun buttonTitle(): String {
        // Falls back to an empty title while detached, because a string resource needs a context.
        return context?.let { R.string.wallPublish.toString(it) } ?: ""
    }

    override fun canProceed(): Boolean {
        // The page can proceed only if the shared model holds content and a group. Content is held
        // in shared state, not on this page.
        return parentSharedViewModel.hasContent() && parentSharedViewModel.hasRecipients()
    }

    override fun isDataEntered(): Boolean {
        return parentSharedViewModel.hasData()
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericRecyclerBinding {
        return FragmentGenericRecyclerBinding.inflate(inflater, container, false)
    }

    override fun onCreateViewModel(): NewWallPostRecipientsPageViewModel {
        return NewWallPostRecipientsPageViewModel(retrofitProvider)
    }

    override fun onConfigureViewModel(viewModel: NewWallPostRecipientsPageViewModel) {
        observeState(viewModel)
        observeGroupSelection(viewModel)
        // Copies the shared model's pre-selected id so the page view model can mark that row
        // selected when it builds its rows.
        viewModel.preSelectedGroupId = parentSharedViewModel.preSelectedGroupId
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel {
        return RecyclerViewModel.create()
                .owner(this)
                .rootView(view)
                .emptyViewBuilder {
                    configuration {
                        info()
                                .description(R.string.tasks_no_groups_to_assign)
                                .apply()
                    }

                }
                .customizeRecyclerView {
                    removeVerticalPadding()
                }
                .get()
    }

    //region Observers

    private fun observeState(viewModel: NewWallPostRecipientsPageViewModel) {
        viewModel.state.observe(viewLifecycleOwner) {
            // Pull-to-refresh is disabled once data is shown and enabled in every other state. For
            // example, Data turns it off, while any non-Data state turns it on.
            getSwipeRefreshLayout()?.isEnabled = (it !is BaseViewModel.State.Data<*>)
        }
    }

    private fun observeGroupSelection(viewModel: NewWallPostRecipientsPageViewModel) {
        viewModel.selectedGroup.observe(viewLifecycleOwner) { group ->
            Log.i(fragmentName) { "Recipients changed" }
            // Stores the pick in the shared model so canProceed sees it.
            parentSharedViewModel.setGroup(group)
            // A full redraw is used because the selection listener may change isSelected on every
            // row, not just one.
            recyclerViewModel?.adapter?.notifyDataSetChanged()
        }
    }

    //endregion

    //region Getter - Swipe refresh layout
    private fun getSwipeRefreshLayout(): SwipeRefreshLayout? {
        // Null while no view binding exists, so callers must handle a missing view.
        return binding?.refreshView
    }
    //endregion
}
