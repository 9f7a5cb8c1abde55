/*
 * A bottom-sheet menu for the Today screen that turns taps in its view model into navigation. It
 * creates its own view model plus an activity-scoped shared view model, then attaches one observer
 * per selection event to the view lifecycle. Most selections log a line, dismiss the sheet and
 * post a fixed result value through the shared view model. Feature items instead log remotely,
 * record analytics and open the item's action as a URL. The shared view model must be created
 * before any selection fires, because handleTodayResult reads that lateinit field.
 */
package com.dalmetix.motimate.ui.fragments.today.helpers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.dalmetix.motimate.databinding.FragmentTodayMenuBinding
import com.dalmetix.motimate.ui.dispatch.generic.UriDispatcher
import com.dalmetix.motimate.ui.dispatch.today.TodayMenuDispatcher
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseBottomSheetDialogFragment
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import com.dalmetix.motimate.extensions.lifecycleActivity

class TodayMenuFragment : BaseBottomSheetDialogFragment<TodayMenuViewModel, FragmentTodayMenuBinding>() {

    /** Properties */

    // Scoped to the activity and created through a view model factory, so the dispatcher
    // receives the results selected in this menu.
    private lateinit var sharedViewModel: TodayMenuDispatcher.SharedViewModel

    /** Events */

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentTodayMenuBinding {
        // Passing false leaves attaching the root view to the dialog; the container only supplies
        // layout parameters.
        return FragmentTodayMenuBinding.inflate(inflater, container, false)
    }

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()
        // A detached fragment fails fast here, since there is no activity to scope the shared view
        // model to.
        val lifecycleActivity = activity ?: throw IllegalStateException("Fragment is detached")
        // The factory lambda runs only when the activity has no instance yet, so later menus reuse
        // the same object and any observer of it.
        sharedViewModel = ViewModelProvider(lifecycleActivity, BaseViewModelFactory { TodayMenuDispatcher.SharedViewModel() })
            .get(TodayMenuDispatcher.SharedViewModel::class.java)
    }

    override fun onCreateViewModel(): TodayMenuViewModel {
        return TodayMenuViewModel(accountService, mobileFeatures)
    }

    /**
     * Every observer uses viewLifecycleOwner, so none outlives the sheet's view and none is
     * registered twice when the view is rebuilt.
     */
    override fun onConfigureViewModel(viewModel: TodayMenuViewModel) {
        observeProfileSelection(viewModel)
        observeSettingsSelection(viewModel)
        observeContactsSelection(viewModel)
        observeDocumentsSelection(viewModel)
        observerFeatureItemSelection(viewModel)
        observeInsightsSelection(viewModel)
        observeDiplomasSelection(viewModel)
        observeFeedbackItemSelection(viewModel)
    }

    /**
     * The recycler view model is tied to this fragment as owner and to the given root view.
     */
    override fun onCreateRecyclerViewModel(view: View) = RecyclerViewModel.create()
        .owner(this)
        .rootView(view)
        .fixFling()
        .get()

    /** Helpers */

    private fun handleTodayResult(todayResult: TodayMenuDispatcher.SharedViewModel.Result) {
        // The sheet closes first and the result is posted after; the activity-scoped view model
        // outlives this dialog, so it still receives the result.
        dismiss()
        sharedViewModel.notify(todayResult)
    }

    private fun observeProfileSelection(viewModel: TodayMenuViewModel) {
        viewModel.profileSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to profile" }
            handleTodayResult(TodayMenuDispatcher.SharedViewModel.Result.PROFILE)
        }
    }

    private fun observeSettingsSelection(viewModel: TodayMenuViewModel) {
        viewModel.settingsSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to settings" }
            handleTodayResult(TodayMenuDispatcher.SharedViewModel.Result.SETTINGS)
        }
    }

    private fun observeContactsSelection(viewModel: TodayMenuViewModel) {
        viewModel.contactsSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to contacts" }
            handleTodayResult(TodayMenuDispatcher.SharedViewModel.Result.CONTACTS)
        }
    }

    private fun observeDocumentsSelection(viewModel: TodayMenuViewModel) {
        viewModel.documentsSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to documents" }
            handleTodayResult(TodayMenuDispatcher.SharedViewModel.Result.DOCUMENTS)
        }
    }

    private fun observerFeatureItemSelection(viewModel: TodayMenuViewModel) {
        viewModel.featureItemSelected.observe(viewLifecycleOwner) { item ->
            context?.let {
                // The remote log nests id and title under one feature_item key.
                Log.remote(this).info("feature item selected") {
                    key("feature_item") {
                        key("id", item.id)
                        key("title", item.title)
                    }
                }
                Analytics.customLinkClicked(item)
                // The dialog is dismissed before dispatch; the context captured above is still
                // used to open the link.
                dismiss()
                // The item's action string is handed to UriDispatcher as the URL to open.
                UriDispatcher(it).url(item.action).dispatch()
            }
        }
    }

    private fun observeInsightsSelection(viewModel: TodayMenuViewModel) {
        viewModel.insightsSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to insights" }
            handleTodayResult(TodayMenuDispatcher.SharedViewModel.Result.INSIGHTS)
        }
    }

    private fun observeDiplomasSelection(viewModel: TodayMenuViewModel) {
        viewModel.diplomasSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to diplomas" }
            handleTodayResult(TodayMenuDispatcher.SharedViewModel.Result.DIPLOMAS)
        }
    }

    private fun observeFeedbackItemSelection(viewModel: TodayMenuViewModel) {
        viewModel.feedbackSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to feedback" }
            handleTodayResult(TodayMenuDispatcher.SharedViewModel.Result.FEEDBACK)
        }
    }

    companion object {
        /**
         * No argument bundle is set, so the sheet needs nothing passed in when it is created.
         */
        fun newInstance() = TodayMenuFragment()
    }

}
