/*
 * Shows a modal dialog for searching GIFs, with the results in a paged two-column grid. A
 * submitted query goes to GifSearchViewModel, and the clear button resets the search with a null
 * query. When the view model reports a selected GIF, it is posted to a SharedViewModel scoped to
 * the activity and the dialog closes. appInfo must be supplied through consumeAppInfo before
 * onCreateViewModel runs, and sharedViewModel must be created before a selection arrives.
 */
package com.dalmetix.motimate.ui.fragments.utils.gif

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.AppInfoConsumer
import com.dalmetix.motimate.databinding.FragmentGifSearchBinding
import com.dalmetix.motimate.extensions.hideSoftKeyboard
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.ui.dispatch.generic.GifSearchDispatcher.SharedViewModel
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.view.helpers.GridSpacingItemDecoration
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import com.dalmetix.motimate.extensions.lifecycleActivity

class GifSearchFragment : BaseDialogFragment<GifSearchViewModel, FragmentGifSearchBinding>(BaseDialogFragment.Options.ModalRecycler()), AppInfoConsumer {

    /**
     * Both getters re-read the binding on every access, so they yield null whenever no binding is
     * present.
     */
    private val searchView: SearchView? get() = binding?.searchView
    private val searchClearButton: ImageButton? get() = binding?.searchClearButton
    private lateinit var sharedViewModel: SharedViewModel
    /**
     * Reading this before consumeAppInfo has set it throws UninitializedPropertyAccessException.
     */
    private lateinit var appInfo: AppInfo

    override fun consumeAppInfo(info: AppInfo) { appInfo = info }

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        settings.applyLightBackgroundColor()
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGifSearchBinding {
        return FragmentGifSearchBinding.inflate(inflater, container, false).also { binding ->
            setupModalHeader(binding.root)
            binding.searchView.setupAsSearchView()
            binding.searchClearButton.setupAsSearchClearButton()
            binding.recyclerView.setupAsRecyclerView()
        }
    }

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()
        // A detached fragment has no activity to scope the shared model to, so setup fails
        // immediately.
        val activity = lifecycleActivity ?: throw IllegalStateException("Fragment is detached")
        // Scoping to the activity returns the same instance to every caller in that activity; the
        // factory runs only when no instance exists yet.
        sharedViewModel = ViewModelProvider(activity, BaseViewModelFactory { SharedViewModel() }).get(SharedViewModel::class.java)
    }

    override fun onCreateViewModel(): GifSearchViewModel {
        return GifSearchViewModel(retrofitProvider, appInfo)
    }

    override fun onConfigureViewModel(viewModel: GifSearchViewModel) {
        viewModel.observeGifSelected()
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel {
        return RecyclerViewModel.create()
            .owner(this)
            .rootView(view)
            .enablePaging()
            .emptyViewBuilder {
                configuration {
                    info()
                        .description(R.string.gifPickerNotFound)
                        .hideAction()
                        .apply()
                }
            }
            .get()
    }

    private fun setupModalHeader(view: View) = setupAsModalContainerFragment(view) {
        title(R.string.chooseAGif)
        // Both back and close call the supplied callback with true.
        backAndCloseListener { it(true) }
    }

    private fun SearchView.setupAsSearchView() = apply {
        setOnQueryTextFocusChangeListener { _, hasFocus ->
            updateSearchClearButton()
            // Losing focus, for example through the clear button's clearFocus, also hides the
            // keyboard.
            if(!hasFocus)
                hideSoftKeyboard()
        }
        setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            // Returning false lets SearchView still run its default submit handling after the
            // query is sent.
            override fun onQueryTextSubmit(query: String?): Boolean { viewModel.search(query); return false }
            override fun onQueryTextChange(newText: String?): Boolean { updateSearchClearButton(); return true }
        })
    }

    private fun ImageButton.setupAsSearchClearButton() = apply {
        setOnClickListener {
            // Clearing focus first fires the focus listener, which refreshes the clear button and
            // hides the keyboard.
            searchView?.clearFocus()
            viewModel.search(null)
        }
    }

    private fun RecyclerView.setupAsRecyclerView() = apply {
        // The span count of 2 must match the count given to the spacing decoration below.
        layoutManager = GridLayoutManager(context, 2)

        // The dimension value is truncated to whole pixels.
        val padding = R.dimen.list_item_padding_small.toDimension(context).toInt()
        addItemDecoration(GridSpacingItemDecoration(2, padding))
    }

    private fun GifSearchViewModel.observeGifSelected() {
        gifSelected.observe(viewLifecycleOwner) { gif ->
            Log.d(fragmentName) { "Selected GIF `${gif.gif.url}`" }
            // postValue hands the GIF to the shared model's observers asynchronously, so the
            // dialog can be dismissed right after.
            sharedViewModel.result.postValue(gif)
            dismiss()
        }
    }

    // Shown only while the search field is focused and its query is empty
    private fun updateSearchClearButton() {
        // The == true checks make a missing view or null query count as false, which hides the
        // button.
        searchClearButton?.visibility = if(searchView?.query?.isEmpty() == true && searchView?.hasFocus() == true)
            View.VISIBLE else View.GONE
    }
}
