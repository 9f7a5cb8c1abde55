package com.dalmetix.motimate.ui.fragments.pulse.group

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.databinding.FragmentGenericModalRecyclerBinding
import com.dalmetix.motimate.ui.dispatch.pulse.GroupSettingsDispatcher
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.ui.fragments.utils.ProgressDialog
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.view.helpers.InsetDividerItemDecoration
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.extensions.lifecycleActivity

/**
 * Responsible for offering the settings of a single group to the user.
 */
class GroupSettingsFragment : BaseDialogFragment<GroupSettingsViewModel, FragmentGenericModalRecyclerBinding>(Options.ModalRecycler()) {
    // <editor-fold desc="Constants">
    companion object {
        @JvmStatic
        fun newInstance(): GroupSettingsFragment = GroupSettingsFragment()
    }
    // </editor-fold>

    // <editor-fold desc="Private properties">
    private lateinit var sharedViewModel: GroupSettingsDispatcher.SharedViewModel
    // </editor-fold>

    // <editor-fold desc="Private properties">
    /**
     * Handles a modal upload dialog.
     */
    private val uploadDialogHandler: ProgressDialog.IndeterminateHandler by lazy {
        // Lazy so the handler captures view at first use, after the view exists. Built at field
        // initialisation, view would still be null.
        createUploadDialogHandler()
    }
    // </editor-fold>

    // <editor-fold desc="Lifecycle methods">
    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        // A missing group gives a domain ending in "null", e.g. "Pulse group settings null".
        builder.domain("Pulse group settings ${viewModel.parameters.value?.group?.id}")
        // View data is added only when both the parameters and their group are present.
        viewModel.parameters.value?.let { it.group?.let { group ->
            builder.viewData {
                key("id", group.id)
                key("name", group.name)
                key("favorite", group.wallFavorite)
                key("push_notifications", group.wallPushNotifications)
            }
        } }
    }

    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentGenericModalRecyclerBinding {
        FragmentGenericModalRecyclerBinding.inflate(inflater, container, false).also {
            it.recyclerView.setupAsDelimitedRecycler()
            // A non-local return: it leaves onBindView with the binding.
            return it
        }
    }

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()
        // Scoped to the activity so subscribers outside this dialog receive groupChanged and
        // groupFavoriteChanged. A detached fragment has no activity to scope to, so this throws.
        sharedViewModel = ViewModelProvider(lifecycleActivity ?: throw IllegalStateException("Fragment is detached"))[GroupSettingsDispatcher.SharedViewModel::class.java]
    }

    override fun onCreateViewModel() = GroupSettingsViewModel(retrofitProvider)

    override fun onConfigureViewModel(viewModel: GroupSettingsViewModel) {
        viewModel.observeParameters()
        viewModel.observeReload()
        viewModel.observeUploadState()
        viewModel.loadArguments(arguments)
    }

    override fun onCreateRecyclerViewModel(view: View) = RecyclerViewModel.create().owner(this).rootView(view).get()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The favorite flag is broadcast once, when the dialog closes, rather than on every
        // toggle. Nothing is posted if the parameters or their group are null.
        if (viewModel.isGroupFavoriteChanged) {
            viewModel.parameters.value?.group?.let {
                sharedViewModel.groupFavoriteChanged.postValue(it)
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="Private methods">
    /**
     * Creates an upload progress dialog that can be used for showing progress for modal
     * tasks.
     */
    private fun createUploadDialogHandler(): ProgressDialog.IndeterminateHandler {
        return ProgressDialog.IndeterminateHandler(childFragmentManager, view)
    }

    /**
     * Sets up the modal header.
     *
     * @param view that will contain the header.
     * @param parameters the parameters that define the current group.
     */
    private fun setupModalHeader(view: View, parameters: GroupSettingsViewModel.Parameters) {
        setupAsModalContainerFragment(view) {
            title(parameters.group.name)
            // Child screens show back instead of close.
            showBackInsteadOfClose(parameters.isChild)
        }
    }

    /**
     * Makes a `RecyclerView` work as a delimited recycler.
     */
    private fun RecyclerView.setupAsDelimitedRecycler(): RecyclerView {
        this.addItemDecoration(InsetDividerItemDecoration())
        return this
    }
    // </editor-fold>

    // <editor-fold desc="Observation methods">
    /**
     * Observes the parameters of the group settings.
     */
    private fun GroupSettingsViewModel.observeParameters() {
        // The header is rebuilt on every parameter change and skipped when the view is already
        // gone.
        parameters.observe(viewLifecycleOwner) {
            // Always start by logging the parameters to help debugging issues
            Log.d(fragmentName) { "Group changed to $it" }
            // Continue to do the initialization
            view?.let { root -> setupModalHeader(root, it) }
        }
    }

    /**
     * Observes the reload requests.
     */
    private fun GroupSettingsViewModel.observeReload() {
        // Each reload pushes the current represented group to the activity-scoped shared model.
        reload.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Reload requested" }
            // Send the represented group to the subscribers.
            sharedViewModel.groupChanged.postValue(viewModel.representedGroup)
        }
    }

    /**
     * Observes changes in the upload state.
     */
    private fun GroupSettingsViewModel.observeUploadState() {
        uploadState.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Upload state changed to $it" }
            // Every state goes to the dialog handler. Only completion and failure are also logged
            // remotely below.
            uploadDialogHandler.handleState(it)
            // There are only two states that we need to react on, which is completed and failed
            when (it) {
                is BaseViewModel.UploadState.Completed -> Log.remote(this@GroupSettingsFragment).debug("upload completed")
                is BaseViewModel.UploadState.Error -> Log.remote(this@GroupSettingsFragment).warn("upload failed") { throwable(it.reason) }
                else -> Unit
            }
        }
    }
    // </editor-fold>
}
