/*
 * Shows one sent task in a full-screen dialog, with its text, media gallery and tabs, and lets the
 * user close or delete it. The view model loads the task from the fragment arguments and publishes
 * several streams: the task, the tab items, a load state and a delete state. Each stream has an
 * observer here that turns it into view updates. After the user confirms a delete, deleteTask
 * drives the upload state, and the lazily built progress dialog handler closes the dialog when
 * that finishes. tabberViewModel is assigned in onBindView, so the loadCompleted observer depends
 * on the binding having been created first.
 */
package com.dalmetix.motimate.ui.fragments.tasks.sent.details

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.components.dependencies.NotificationCenterConsumer
import com.dalmetix.motimate.databinding.FragmentTaskSentDetailsBinding
import com.dalmetix.motimate.extensions.ellipsize
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.tasks.SentTask
import com.dalmetix.motimate.model.utils.Message.ErrorMessage
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionTextView
import com.dalmetix.motimate.ui.fragments.utils.ProgressDialog
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.view.application.OfflineIndicatorView
import com.dalmetix.motimate.view.control.GalleryView
import com.dalmetix.motimate.viewmodels.tabber.TabberViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel.State
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel.UploadState
import com.dalmetix.motimate.extensions.lifecycleActivity

/**
 * Fills both width and height, and takes network status from the notification center to show or
 * hide the offline banner.
 */
class SentTaskDetailsFragment : BaseDialogFragment<SentTaskDetailsViewModel, FragmentTaskSentDetailsBinding>(
    BaseDialogFragment.DialogSize.FILL_WIDTH_FILL_HEIGHT
),
    NotificationCenterConsumer, NotificationCenter.StatusObserver {

    companion object {
        fun newInstance(): SentTaskDetailsFragment {
            return SentTaskDetailsFragment()
        }
    }

    /**
     * Each view is read from the current binding, so it is null when no binding exists, and the
     * callers' ?.also then skips the update.
     */
    private val offlineIndicatorView: OfflineIndicatorView?
        get() = binding?.offlineView
    private val descriptionView: MentionTextView?
        get() = binding?.descriptionView
    private val galleryView: GalleryView?
        get() = binding?.mediaPreview

    // The view model for the tabber
    private lateinit var tabberViewModel: TabberViewModel

    // The handler for progress dialogs (for upload operations)
    private val uploadDialogHandler: ProgressDialog.DeterminateHandler by lazy {
        // Built on the first upload state emission, so it captures the fragment's view and child
        // fragment manager as they are at that moment.
        createUploadDialogHandler()
    }

    // NotificationCenterConsumer

    // Register this fragment as an observer of the notification center
    override fun consumeNotificationCenter(notificationCenter: NotificationCenter) {
        // Registering this instance is what makes onNetworkStatusChanged get called.
        notificationCenter.registerObserver(this)
    }

    // NotificationCenter.StatusObserver

    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        offlineIndicatorView?.also {
            it.visibility = if (status.isOffline) View.VISIBLE else View.GONE
        }
    }

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        // sentTaskId is interpolated as it stands, so the domain reads "null" before arguments are
        // loaded.
        builder.domain("Tasks sent details ${viewModel.sentTaskId}")
        // View data is attached only when there is an id or a loaded task to report.
        if (viewModel.sentTaskId != null || viewModel.sentTask.value != null) {
            builder.viewData {
                viewModel.sentTaskId?.also { sentTaskId ->
                    key("id", sentTaskId)
                }
                // When both are present, the "id" key is written a second time, from the loaded
                // task.
                viewModel.sentTask.value?.also { sentTask ->
                    key("id", sentTask.id)
                    key("created_at", sentTask.createdAt)
                    key("expired_at", sentTask.expiredAt)
                    key("last_reply_at", sentTask.lastReplyAt)
                    // A task with null media reports a count of 0.
                    key("media_count", sentTask.media?.size ?: 0)
                    key("options_count", sentTask.options.size)
                    key("repliers_count", sentTask.repliersCount)
                    key("non_repliers_count", sentTask.nonReplierCount)
                }
            }
        }
    }

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        // Set after super.onSetup so that this value, not the base one, is applied.
        settings.backgroundColor = null
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentTaskSentDetailsBinding {
        // Inflate the layout
        return FragmentTaskSentDetailsBinding.inflate(inflater, container, false).apply {
            // A new tabber is built for each inflated binding and tied to that binding's recycler
            // and pager.
            tabberViewModel = TabberViewModel.create().owner(this@SentTaskDetailsFragment)
                .navigationRecycler(horizontalRecycler)
                .viewPager(viewPager)
                .get()
            // Setup the delete button
            deleteButton.setOnClickListener {
                // taskDescription is null when no task is loaded yet, and orEmpty turns that into
                // an empty string in the message.
                deleteButton.context?.also { context ->
                    val taskDescription = viewModel.sentTask.value?.text?.replace("\n", " ")?.ellipsize(50)
                    // The negative button is labelled delete and starts the deletion. The positive
                    // button is labelled cancel and does nothing, and being cancelable lets the
                    // user leave without deleting.
                    AlertDialog.Builder(context, R.style.DialogTheme)
                        .setCancelable(true)
                        .setMessage(R.string.tasks_message_delete.toString(context, taskDescription.orEmpty()))
                        .setNegativeButton(R.string.deleteTitle) { _, _ ->
                            Log.i(fragmentName) { "Deleting sent task ${viewModel.sentTask.value}" }
                            viewModel.deleteTask()
                        }
                        .setPositiveButton(R.string.cancel) { _, _ -> }
                        .show()
                }
            }
            // Setup the close button
            closeButton.setOnClickListener {
                Log.i(fragmentName) { "Closing results for ${viewModel.sentTask.value}" }
                // Closes the dialog without changing the task.
                dismiss()
            }
        }
    }

    override fun onCreateViewModel(): SentTaskDetailsViewModel {
        return SentTaskDetailsViewModel(retrofitProvider)
    }

    override fun onConfigureViewModel(viewModel: SentTaskDetailsViewModel) {
        observeSentTask(viewModel)
        observeLoadCompleted(viewModel)
        observeState(viewModel)
        observeUploadState(viewModel)

        // Load the arguments
        viewModel.loadArguments(arguments)
    }

    // Uploading dialog handler

    private fun createUploadDialogHandler(): ProgressDialog.DeterminateHandler {
        // Completion of the handled operation, which is the deletion here, dismisses this dialog.
        return ProgressDialog.DeterminateHandler(childFragmentManager, view, object : ProgressDialog.HandlerListener {
            override fun onProgressDialogHandlerCompleted(identifier: Int?) {
                Log.d(fragmentName) { "Sent task deleted" }
                dismiss()
            }
        })
    }

    // View updates

    private fun updateElements(task: SentTask) {
        descriptionView?.also { descriptionView ->
            descriptionView.bind(task.text)
            // Update the text view size depending on the text length (set the title text size if the text is short)
            if (descriptionView.text.length <= 60) {
                descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_text_size_title.toDimension(descriptionView.context))
            }
        }
        // Show the gallery
        galleryView?.also { galleryView ->
            val galleryItems = task.validMedia.map { media ->
                GalleryView.Item(
                    media.type,
                    media.previewUrl!!,
                    media.url!!,
                    media.animatedUrl,
                    null,
                    media.width,
                    media.height
                )
            }
            // The gallery is rebound with every task, and tasks with no valid media get an empty
            // list.
            galleryView.bind(galleryItems, lifecycleActivity)
        }
    }

    // View observers

    private fun observeSentTask(viewModel: SentTaskDetailsViewModel) {
        // Runs for every new task value, so each reload refreshes the views and records the opened
        // analytics event again.
        viewModel.sentTask.observe(viewLifecycleOwner) { task ->
            Log.remote(this).debug("load completed")
            updateElements(task)
            // Analytics
            Analytics.taskSentOpened(task)
        }
    }

    private fun observeLoadCompleted(viewModel: SentTaskDetailsViewModel) {
        // Each emission replaces the tabber's items as a whole.
        viewModel.loadCompleted.observe(viewLifecycleOwner) { items ->
            tabberViewModel.items = items
        }
    }

    private fun observeState(viewModel: SentTaskDetailsViewModel) {
        viewModel.state.observe(viewLifecycleOwner) { state ->
            Log.d(fragmentName) { "State changed to $state" }
            // Data shows the content. An error shows the content only if data had already loaded,
            // and otherwise the error view. Empty shows the empty view, and any other state leaves
            // the views as they are.
            when (state) {
                is State.Data<*> -> {
                    updateViews(true)
                }
                is State.Error -> {
                    updateViews(state.hasData, state.reason)
                }
                is State.Empty -> {
                    updateViews(false)
                }
                else -> {}
            }
        }
    }

    private fun updateEmptyView(e: Throwable?) {
        context?.also { context ->
            val type: ErrorMessage.Type = e?.let {
                ErrorMessage.Type.from(e)
            } ?: ErrorMessage.Type.Offline
            binding?.also { binding ->
                binding.emptyView?.also { emptyView ->
                    emptyView.configure().info()
                        .icon(type.iconId)
                        .iconColor(R.color.standard_red.toColor(context))
                        .title(type.title?.toString(context)?.toString())
                        .description(type.description.toString(context))
                        .action(R.string.retry) {
                            // Retry reloads through the view model, and the result comes back
                            // through the state observer.
                            viewModel.load()
                        }
                        .apply()
                }
            }
        }
    }

    private fun updateViews(hasData: Boolean, e: Throwable? = null) {
        binding?.also { binding ->
            updateEmptyView(e)
            // The empty view and the content views are always toggled as opposites from hasData.
            binding.emptyView.visibility = if (!hasData) View.VISIBLE else View.GONE
            binding.answersContainer.visibility = if (hasData) View.VISIBLE else View.GONE
            binding.content.visibility = if (hasData) View.VISIBLE else View.GONE
            binding.horizontalRecycler.visibility = if (hasData) View.VISIBLE else View.GONE
            binding.viewPager.visibility = if (hasData) View.VISIBLE else View.GONE
        }
    }

    private fun observeUploadState(viewModel: SentTaskDetailsViewModel) {
        viewModel.uploadState.observe(viewLifecycleOwner) { state ->
            // Notify the progress dialog handler (it can automatically create, and dismiss dialogs)
            uploadDialogHandler.handleState(state)
            // Further deal with states not dealt by the progress dialog
            when (state) {
                is UploadState.Completed -> {
                    Log.remote(this).debug("deleted")
                }
                is UploadState.Error -> {
                    // A failed deletion logs its reason remotely, while the handler deals with the
                    // dialog for that state.
                    Log.remote(this).warn("deletion failed") {
                        throwable(state.reason)
                    }
                }
                else -> { }
            }
        }
    }
}
