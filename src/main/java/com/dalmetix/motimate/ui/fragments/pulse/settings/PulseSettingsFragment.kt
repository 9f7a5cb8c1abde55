/*
 * Presents the pulse settings screen as a modal dialog with a recycler list of groups, a title
 * header and an empty-state text. Its own view model supplies the groups, reports when loading
 * finishes and emits the group the user picks, which is forwarded to the group settings
 * dispatcher. Two view models scoped to the host activity connect it to neighbouring screens, so
 * favorite changes reported by group settings are relayed to pulse settings listeners.
 */
package com.dalmetix.motimate.ui.fragments.pulse.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.lifecycleActivity
import com.dalmetix.motimate.databinding.FragmentGenericModalRecyclerBinding
import com.dalmetix.motimate.ui.dispatch.pulse.GroupSettingsDispatcher
import com.dalmetix.motimate.ui.dispatch.pulse.PulseSettingsDispatcher
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory

/**
 * The ModalRecycler options given to the base class match the generic modal recycler binding
 * inflated in onBindView.
 */
class PulseSettingsFragment :
    BaseDialogFragment<PulseSettingsViewModel, FragmentGenericModalRecyclerBinding>(
        BaseDialogFragment.Options.ModalRecycler()
    ) {

    companion object {
        /**
         * The instance carries no arguments; the content it shows comes from its view model.
         */
        fun newInstance(): PulseSettingsFragment {
            return PulseSettingsFragment()
        }
    }

    // region Shared view models

    private var parentSharedViewModel: PulseSettingsDispatcher.SharedViewModel? = null
    /**
     * Both stay null until onCreateSharedViewModels runs. The parent one is read with a safe call,
     * so a favorite change seen while it is null is dropped.
     */
    private var groupSharedViewModel: GroupSettingsDispatcher.SharedViewModel? = null

    // endregion

    // region BaseDialogFragment

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        super.remoteLogSetup(builder)
        builder.apply {
            viewData {
                // Records every group the view model currently holds, with its id, name, favorite
                // flag and push notification flag.
                list("groups", viewModel.groups) { group ->
                    key("id", group.id)
                    key("name", group.name)
                    key("favorite", group.wallFavorite)
                    key("push_notifications", group.wallPushNotifications)
                }
            }
        }
    }

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        settings.applyLightBackgroundColor()
    }

    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentGenericModalRecyclerBinding {
        // attachToParent is false because the root is returned to the fragment machinery, which
        // attaches it itself.
        val binding = FragmentGenericModalRecyclerBinding.inflate(
            inflater,
            container,
            false
        )
        setupModalHeader(binding.root)
        return binding
    }

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()
        // With the activity as owner, ViewModelProvider returns the instance already stored there
        // for this class, so other screens in the same activity share it; the factory runs only
        // when none exists yet. A detached fragment has no activity and throws here.
        parentSharedViewModel = (lifecycleActivity ?: throw IllegalStateException("Fragment is detached")).run {
            ViewModelProvider(
                this,
                BaseViewModelFactory { PulseSettingsDispatcher.SharedViewModel() }
            ).get(PulseSettingsDispatcher.SharedViewModel::class.java)
        }
        // Assigned after the parent, so the relay target already exists when a favorite change
        // arrives.
        groupSharedViewModel = (lifecycleActivity ?: throw IllegalStateException("Fragment is detached")).run {
            ViewModelProvider(
                this,
                BaseViewModelFactory { GroupSettingsDispatcher.SharedViewModel() }
            ).get(GroupSettingsDispatcher.SharedViewModel::class.java).apply {
                // The observer uses viewLifecycleOwner, which Android only provides while the
                // fragment has a view, so this call needs the view to exist.
                observeGroupFavoriteChange(this)
            }
        }
    }

    override fun onCreateViewModel(): PulseSettingsViewModel {
        return PulseSettingsViewModel(retrofitProvider)
    }

    override fun onConfigureViewModel(viewModel: PulseSettingsViewModel) {
        // Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
        observeLoadCompleted(viewModel)
        observeGroupSelection(viewModel)
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel {
        return RecyclerViewModel.create()
            .owner(this)
            .rootView(view)
            .emptyViewBuilder {
                // Shown in place of the list when it has no rows.
                description(R.string.wallSettingsEmpty)
            }
            .get()
    }

    // endregion

    // region View configuration

    private fun setupModalHeader(rootView: View) {
        // Adds the modal header to the freshly inflated root before onBindView returns it.
        setupAsModalContainerFragment(rootView) {
            title(R.string.wallSettingsTitle)
        }
    }

    // endregion

    // region View model observers

    private fun observeLoadCompleted(viewModel: PulseSettingsViewModel) {
        viewModel.loadCompleted.observe(viewLifecycleOwner) {
            Log.remote(this).debug("load completed")
        }
    }

    private fun observeGroupSelection(viewModel: PulseSettingsViewModel) {
        viewModel.groupSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to group settings for $it" }
            // A new dispatcher is built for each selection, carrying only the group taken from the
            // emitted value.
            GroupSettingsDispatcher(this)
                .group(it.group)
                .dispatch()
        }
    }

    private fun observeGroupFavoriteChange(viewModel: GroupSettingsDispatcher.SharedViewModel) {
        viewModel.groupFavoriteChanged.observe(viewLifecycleOwner) { group ->
            Log.d(fragmentName) { "Group favorite changed for $group" }
            // Notify the parent pulse settings listeners that favorite groups changed
            parentSharedViewModel?.favoriteGroupsChanged?.postCall()
        }
    }

    // endregion
}
