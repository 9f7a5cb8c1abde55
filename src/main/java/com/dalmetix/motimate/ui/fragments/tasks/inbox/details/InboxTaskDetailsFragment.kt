/*
 * Shows a full-screen dialog that pages through inbox tasks, with the current task's sender avatar
 * and name above a ViewPager of per-task page fragments. Once the view model is configured, its
 * state, upload state, task list and current index are observed, and then its arguments are
 * loaded. Swiping writes the page position into currentIndex, whose observer refreshes the header
 * and logs analytics; it also moves the pager when the index is changed from elsewhere. Answers
 * picked in an activity-scoped shared model go to the view model, and the completion callback
 * posts taskAnswered to a second activity-scoped model.
 */
package com.dalmetix.motimate.ui.fragments.tasks.inbox.details

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.components.dependencies.NotificationCenterConsumer
import com.dalmetix.motimate.databinding.FragmentTaskInboxDetailsBinding
import com.dalmetix.motimate.extensions.isIndexValid
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.model.tasks.InboxTask
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.ui.dispatch.tasks.InboxTaskDispatcher
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.ui.fragments.tasks.inbox.details.page.InboxTaskDetailsPageFragment
import com.dalmetix.motimate.ui.fragments.tasks.inbox.details.viewmodels.InboxTaskSharedViewModel
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.view.application.OfflineIndicatorView
import com.dalmetix.motimate.view.buildingblock.AvatarView
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory

class InboxTaskDetailsFragment : BaseDialogFragment<InboxTaskDetailsViewModel, FragmentTaskInboxDetailsBinding>(BaseDialogFragment.DialogSize.FILL_WIDTH_FILL_HEIGHT), NotificationCenterConsumer, NotificationCenter.StatusObserver {

    /**
     * Each view getter reads through binding on every call, so it yields null whenever binding is
     * null, and all callers use safe calls.
     */
    private val offlineIndicatorView: OfflineIndicatorView?
        get() = binding?.offlineView

    private val userImageView: AvatarView?
        get() = binding?.avatarView

    private val nameView: TextView?
        get() = binding?.nameView

    private val contentPager: ViewPager?
        get() = binding?.contentPager

    private val disabledView: View?
        get() = binding?.disabledView

    private val loadingProgressIndicator: ProgressBar?
        get() = binding?.progressBar

    /**
     * Assigned in onCreateSharedViewModels; reading it earlier throws
     * UninitializedPropertyAccessException, and the answer callback in observeSelectedAnswer reads
     * it.
     */
    lateinit var parentSharedViewModel: InboxTaskDispatcher.SharedViewModel
    private lateinit var sharedViewModel: InboxTaskSharedViewModel

    override fun consumeNotificationCenter(notificationCenter: NotificationCenter) {
        // Registering this instance is what routes network status changes into
        // onNetworkStatusChanged.
        notificationCenter.registerObserver(this)
    }

    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        offlineIndicatorView?.visibility = if (status.isOffline) View.VISIBLE else View.GONE
    }

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        settings.backgroundColor = null
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentTaskInboxDetailsBinding {
        val v = FragmentTaskInboxDetailsBinding.inflate(inflater, container, false)

        // The extension setups act on the freshly inflated views directly; the content pager's
        // adapter is built on childFragmentManager, so the page fragments are children of this
        // dialog.
        v.closeButton.setupAsCloseButton()
        v.contentPager.setupAsContentPager()
        v.disabledView.setupAsDisabledView()
        v.progressBar.setupAsLoadingProgressIndicator()

        return v
    }

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()

        // Obtain parent model from Activity
        val parentActivity = activity ?: throw IllegalStateException("Fragment is detached")
        // Scoped to the activity, so the same instance is shared with other fragments of that
        // activity; the factory lambda runs only when no instance exists yet.
        parentSharedViewModel = ViewModelProvider(parentActivity, BaseViewModelFactory { InboxTaskDispatcher.SharedViewModel() })
                .get(InboxTaskDispatcher.SharedViewModel::class.java)

        val sharedActivity = activity ?: throw IllegalStateException("Fragment is detached")
        ViewModelProvider(sharedActivity, BaseViewModelFactory { InboxTaskSharedViewModel() })
                .get(InboxTaskSharedViewModel::class.java).let { model ->
            observeSelectedAnswer(model)
            sharedViewModel = model
        }
    }

    override fun onCreateViewModel(): InboxTaskDetailsViewModel {
        return InboxTaskDetailsViewModel(retrofitProvider)
    }

    override fun onConfigureViewModel(viewModel: InboxTaskDetailsViewModel) {
        observeState(viewModel)
        observeUploadState(viewModel)
        observeInboxTasks(viewModel)
        observeCurrentIndex(viewModel)

        // Runs after all four observers are attached, so whatever loading the arguments publishes
        // reaches them.
        viewModel.loadArguments(arguments)
    }

    private fun ImageButton.setupAsCloseButton() = apply {
        setOnClickListener {
            Log.i(fragmentName) { "Closing inbox task details dialog" }
            dismiss()
        }
    }

    private fun ViewPager.setupAsContentPager() = apply {
        // The dimension resource is resolved to pixels and truncated to an Int for the gap between
        // pages.
        pageMargin = R.dimen.default_horizontal_margin.toDimension(context).toInt()
        adapter = OpenTasksPagerAdapter(childFragmentManager)
        addOnPageChangeListener(createPageChangeListener())
    }

    private fun View.setupAsDisabledView() = apply {
        // A clickable overlay with an empty listener absorbs taps, so the pager beneath cannot be
        // used while loading or uploading.
        setOnClickListener {
            /* Callback has no implementation, it is purely to consume click events. */
        }
    }

    private fun ProgressBar.setupAsLoadingProgressIndicator() = apply {
        // The bar is tinted only when the selected account's organization has colors; otherwise
        // its default tint stays.
        accountService.selectedAccount?.organization?.colors?.let {
            indeterminateTintList = ColorStateList.valueOf(it.mainColor)
        }
    }

    private fun observeState(viewModel: InboxTaskDetailsViewModel) {
        viewModel.state.observe(viewLifecycleOwner) { state  ->
            Log.d(fragmentName) { "State changed to $state" }

            // Any state other than Loading or Error restores the content; the upload state drives
            // the same overlay, so whichever of the two changes last decides what is shown.
            if (state is BaseViewModel.State.Loading<*>) {
                updateToLoadingState()
            } else if (state is BaseViewModel.State.Error) {
                updateToErrorState(state.reason)
            } else {
                updateToDataState()
            }
        }
    }

    private fun observeUploadState(viewModel: InboxTaskDetailsViewModel) {
        viewModel.uploadState.observe(viewLifecycleOwner) { state  ->
            Log.d(fragmentName) { "Upload state changes to ${state::class.java.simpleName}" }

            if (state is BaseViewModel.UploadState.Uploading) {
                updateToLoadingState()
            } else if (state is BaseViewModel.UploadState.Error) {
                updateToErrorState(state.reason)
            } else {
                updateToDataState()
            }
        }
    }

    private fun observeInboxTasks(viewModel: InboxTaskDetailsViewModel) {
        viewModel.tasks.observe(viewLifecycleOwner) { tasks ->
            Log.d(fragmentName) { "Inbox tasks changed to ${tasks?.map { it.id }}" }

            // Notify updates to adapter
            (contentPager?.adapter as? OpenTasksPagerAdapter)?.apply {
                // A null list becomes empty, which makes getCount return 0.
                items = tasks.orEmpty()
                // This makes the pager call getItemPosition on every live page, which refreshes
                // each one through update().
                notifyDataSetChanged()
            }
        }
    }

    private fun observeCurrentIndex(viewModel: InboxTaskDetailsViewModel) {
        viewModel.currentIndex.observe(viewLifecycleOwner) { index ->
            Log.d(fragmentName) { "Current index changed to $index" }

            // Header and analytics change only when isIndexValid accepts the index; otherwise they
            // are skipped, but the pager is still moved below.
            viewModel.tasks.value?.takeIf { tasks ->
                tasks.isIndexValid(index)
            }?.let { tasks ->
                // Get task at current index
                val task = tasks.get(index)

                // Set task in UI
                updateElements(task)

                // Log event
                Analytics.taskInboxOpened(task)
            }

            // Update pager
            if (contentPager?.currentItem != index) {
                // The check stops a feedback loop: a swipe to page 2 sets currentIndex to 2 in
                // onPageSelected, and this observer then finds currentItem already 2 and does
                // nothing.
                contentPager?.setCurrentItem(index)
            }
        }
    }

    private fun observeSelectedAnswer(model: InboxTaskSharedViewModel) {
        model.selectedAnswer.observe(viewLifecycleOwner) { answer ->
            viewModel.selectAnswer(answer.task, answer.option) {
                Log.d(fragmentName) { "Answer successfully uploaded, notifying observers" }
                parentSharedViewModel.taskAnswered.postCall()
            }
        }
    }

    private fun updateToLoadingState() {
        disabledView?.visibility = View.VISIBLE
        loadingProgressIndicator?.visibility = View.VISIBLE
    }

    private fun updateToDataState() {
        disabledView?.visibility = View.GONE
        loadingProgressIndicator?.visibility = View.GONE
        // Leaving a loading state also refreshes the adapter, so every live page re-runs update().
        contentPager?.adapter?.notifyDataSetChanged()
    }

    private fun updateToErrorState(error: Throwable) {
        Log.w(fragmentName, error) { "Sending answer failed: $error" }

        disabledView?.visibility = View.GONE
        loadingProgressIndicator?.visibility = View.GONE

        // The message is parented to this fragment's view, and requireContext throws if the
        // fragment is detached when an error arrives.
        Message.from(requireContext(), error)
                .parent(view)
                .present()
    }

    private fun createPageChangeListener(): ViewPager.OnPageChangeListener {
        return object: ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Writing the index here triggers observeCurrentIndex, which updates the header
                // and logs the opened task.
                viewModel.currentIndex.value = position
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        }
    }

    private fun updateElements(task: InboxTask) {
        updateUserImage(task)
        updateName(task)
    }

    private fun updateUserImage(task: InboxTask) {
        userImageView?.bind(AvatarView.Params(task.sender.name, task.sender.avatarUrl))
    }

    private fun updateName(task: InboxTask) {
        nameView?.text = task.sender.name
    }

    companion object {

        fun newInstance(): InboxTaskDetailsFragment {
            Log.v(InboxTaskDetailsViewModel::class.java.simpleName) { "Creating new instance" }
            return InboxTaskDetailsFragment()
        }
    }

    /**
     * The fm!! throws NullPointerException for a null manager; with
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed and neighbouring
     * pages stay started.
     */
    private class OpenTasksPagerAdapter(fm: FragmentManager?): FragmentStatePagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Replaced wholesale by the task observer, and it must be followed by notifyDataSetChanged
         * or the pager's count and pages go stale.
         */
        var items: List<InboxTask> = emptyList()

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Fragment {
            // The pager asks only for positions below getCount, so indexing items here stays in
            // range.
            return createFragment(items[position])
        }

        override fun getItemPosition(fragment: Any): Int {
            (fragment as? InboxTaskDetailsPageFragment)?.update()
            // The base PagerAdapter returns POSITION_UNCHANGED, so existing pages are kept and
            // refreshed in place instead of being recreated.
            return super.getItemPosition(fragment)
        }

        private fun createFragment(task: InboxTask): Fragment {
            return InboxTaskDetailsPageFragment.newInstance(task)
        }
    }
}
