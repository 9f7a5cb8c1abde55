/*
 * Shows a single inbox task as a child page: its text, its media gallery and its answer options,
 * all built from the task given to the constructor. onBindView inflates the binding and sets up
 * each view through the private extension helpers. When an option is picked, the choice is logged
 * and passed to a view model that is shared at activity scope, so any other observer under the
 * same activity receives it. The option listener reads the lateinit sharedViewModel, so a
 * selection made before onCreateSharedViewModels has run would throw. Network status changes and
 * update() both redraw the options from the same task object.
 */
package com.dalmetix.motimate.ui.fragments.tasks.inbox.details.page

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentTaskInboxDetailsPageBinding
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.model.tasks.InboxTask
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionTextView
import com.dalmetix.motimate.ui.fragments.tasks.inbox.details.viewmodels.InboxTaskSharedViewModel
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.view.control.GalleryView
import com.dalmetix.motimate.view.control.TaskAnswerOptionsView
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import com.dalmetix.motimate.viewmodels.viewmodel.DummyViewModel
import com.dalmetix.motimate.extensions.lifecycleActivity

class InboxTaskDetailsPageFragment(

    private val task: InboxTask

) : BaseFragment<DummyViewModel, FragmentTaskInboxDetailsPageBinding>() {

    companion object {

        fun newInstance(task: InboxTask) = InboxTaskDetailsPageFragment(task)
    }

    /// Variables
    // region Variables

    private lateinit var sharedViewModel: InboxTaskSharedViewModel

    // endregion

/// Configuration
    // region Setup

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        // The task id is included in the domain, so remote logs from different task pages stay
        // apart.
        builder.domain("Task inbox details ${task.id}")
        builder.viewData {
            key("id", task.id)
            key("created_at", task.createdAt)
            key("expired_at", task.expiredAt)
            // This counts task.media, while the gallery shows only task.validMedia, so the logged
            // count can be higher than what is displayed.
            key("media_count", task.media.size)
            key("options_count", task.optionsWithSelection.size)
        }
    }

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        settings.fragmentMode = BaseFragment.Mode.CHILD
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentTaskInboxDetailsPageBinding {
        val binding = FragmentTaskInboxDetailsPageBinding.inflate(inflater, container, false)
        with(binding) {
            descriptionView.setupAsDescription()
            mediaPreview.setupAsGallery()
            optionsContainer.setupAsOptionsContainer()
        }
        return binding
    }

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()
        // Scoped to the hosting activity
        val activity = lifecycleActivity ?: throw IllegalStateException("Fragment is detached")
        sharedViewModel = ViewModelProvider(activity, BaseViewModelFactory { InboxTaskSharedViewModel() })
                .get(InboxTaskSharedViewModel::class.java)
    }

    override fun onCreateViewModel(): DummyViewModel {
        return DummyViewModel()
    }

    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        super.onNetworkStatusChanged(status)
        // binding is null outside the view's lifetime, so status changes that arrive then are
        // ignored.
        binding?.optionsContainer?.updateWithNetworkStatus(status)
    }

    // endregion

    /// Views setup
    // region Views setup

    private fun MentionTextView.setupAsDescription() = apply {
        // The field can act as a description as well as a title
        bind(task.text)
        // Text of 60 characters or fewer, such as a 40-character line, uses the larger title size;
        // longer text keeps the size set in the layout.
        if (text.length <= 60) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    R.dimen.dialog_text_size_title.toDimension(context))
        }
    }

    private fun GalleryView.setupAsGallery() = apply {

        bind(
                mediaItems = task.validMedia.map {
                    GalleryView.Item(
                            it.type,
                            it.previewUrl!!,
                            it.url!!,
                            it.animatedUrl,
                            null,
                            it.width,
                            it.height
                    )
                },
                activity = lifecycleActivity
        )
    }

    private fun TaskAnswerOptionsView.setupAsOptionsContainer() = apply {
        update(task)
        // This lambda's task parameter hides the fragment's task, so the view model gets whichever
        // task the options view reports.
        onOptionSelectedListener = { task, option ->
            Log.remote(this@InboxTaskDetailsPageFragment).info("option ${option.id}: selected")
            sharedViewModel.selectAnswer(task = task, option = option)
        }
    }

    // endregion

    /// General
    // region General

    fun update() {
       // Because update takes no arguments, it redraws from the constructor's task, so any change
       // must already be present on that object.
       binding?.apply {
           optionsContainer.update(task)
       }
    }

    // endregion
}
