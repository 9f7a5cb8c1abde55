/*
 * Shows a full-screen dialog with a floating spaceman animation over a star background, and
 * collects a star rating and text feedback for a learning path. Views are set up once when the
 * binding is inflated. Their listeners write the rating and feedback into the view model. The view
 * model's learning path, submit-enabled and upload-state values then drive the title, the done
 * button, the progress bar and dismissal. On each resume a chain of tasks arms a tap-to-skip
 * handler, plays the opening animation, and then picks a final loop based on whether rating is
 * enabled.
 */
package com.dalmetix.motimate.ui.fragments.training.training.spaceman

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout

import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentSpacemanBinding
import com.dalmetix.motimate.extensions.addOnTextChangedListener
import com.dalmetix.motimate.extensions.setState
import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMain
import com.dalmetix.motimate.utils.onMainAfter
import com.dalmetix.motimate.view.control.RoundedCornersButton
import com.dalmetix.motimate.view.helpers.GenericTask
import com.dalmetix.motimate.view.helpers.LottieTask
import com.dalmetix.motimate.view.helpers.MotionTask
import com.dalmetix.motimate.view.helpers.Parallel
import com.dalmetix.motimate.view.helpers.Task
import com.dalmetix.motimate.view.helpers.ViewTask
import com.dalmetix.motimate.view.helpers.runTasks
import com.dalmetix.motimate.view.patched.CroppingLottieAnimationView
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

class SpacemanFragment : BaseDialogFragment<SpacemanViewModel, FragmentSpacemanBinding>(DialogSize.FILL_WIDTH_FILL_HEIGHT) {

    private val titleView get() = binding?.titleView
    private val motionView get() = binding?.motionView
    private val spacemanView get() = binding?.spacemanView
    private val progressView get() = binding?.progressBar
    private val doneButton get() = binding?.doneButton

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentSpacemanBinding.inflate(inflater, container, false).apply {
            // Starts the motion layout at spaceman_start, so the spaceman_start to spaceman_end
            // transition in feedbackLoopTask begins from a known state.
            motionView.setupAsMotionLayout()
            starsView.setupAsStarsView()
            messageView.setupAsMessageView()
            spacemanView.setupAsSpacemanView()
            ratingView.setupAsRatingView()
            feedbackView.setupAsFeedbackView()
            doneButton.setupAsDoneButton()
        }

    override fun onCreateViewModel(): SpacemanViewModel =
        SpacemanViewModel(retrofitProvider, accountService)

    override fun onConfigureViewModel(viewModel: SpacemanViewModel) {
        observeLearningPath(viewModel)
        observeSubmitEnabled(viewModel)
        observeUploadState(viewModel)
        viewModel.loadArguments(arguments)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the whole task chain restarts each time the dialog comes back
        // to the foreground.
        startAnimations()
    }

    private fun ImageView.setupAsStarsView() = apply {
        Glide.with(this).load(R.drawable.spaceman_stars).into(this)
    }

    private fun MotionLayout.setupAsMotionLayout() = apply {
        setState(R.id.spaceman_start)
    }

    private fun TextView.setupAsMessageView() = apply {
        val text = this.text
        // Adds the colon only if it is missing, so "Your feedback" becomes "Your feedback:" and a
        // second call leaves it unchanged.
        if (!text.endsWith(":")) this.text = "$text:"
    }

    private fun CroppingLottieAnimationView.setupAsSpacemanView() = apply {
        animationScale = 0.5f
        horizontalOffsetRatio = 1f
        verticalOffsetRatio = 0.5f
    }

    private fun RatingBar.setupAsRatingView() = apply {
        this.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, _ ->
            Log.d(fragmentName) { "Changing rating to $rating" }
            // The float rating is truncated, so a half-star value of 3.5 is stored as 3.
            viewModel.rating = rating.toInt()
        }
    }

    private fun EditText.setupAsFeedbackView() = apply {
        addOnTextChangedListener {
            Log.d(fragmentName) { "Changing feedback to $it" }
            viewModel.feedback = it
        }
    }

    private fun RoundedCornersButton.setupAsDoneButton() = apply {
        this.setOnClickListener {
            Log.i(fragmentName) { "Submitting feedback" }
            viewModel.submit()
        }
    }

    private fun observeLearningPath(viewModel: SpacemanViewModel) {
        viewModel.learningPath.observe(viewLifecycleOwner) { path: LearningPath? ->
            Log.d(fragmentName) { "Learning path changed to $path" }
            titleView?.text = path?.title
        }
    }

    private fun observeSubmitEnabled(viewModel: SpacemanViewModel) {
        viewModel.isSubmitEnabled.observe(viewLifecycleOwner) { enabled: Boolean? ->
            Log.d(fragmentName) { "Done enabled changed to $enabled" }
            // A null value counts as disabled, just like false.
            doneButton?.isEnabled = enabled == true
        }
    }

    private fun observeUploadState(viewModel: SpacemanViewModel) {
        viewModel.uploadState.observe(viewLifecycleOwner) { state ->
            Log.d(fragmentName) { "Upload state changed to $state" }
            when (state) {
                is BaseViewModel.UploadState.Completed -> dismiss()
                is BaseViewModel.UploadState.Error -> {
                    // Hides the progress bar only on error, because Completed closes the whole
                    // dialog.
                    progressView?.visibility = View.GONE
                    // The message is shown only while the fragment still has a context.
                    context?.let { Message.from(it, state.reason).parent(view).present() }
                    Log.w(fragmentName, state.reason) { "Uploading learning path feedback failed: ${state.reason}" }
                }
                is BaseViewModel.UploadState.Uploading -> progressView?.visibility = View.VISIBLE
            }
        }
    }

    private fun SpacemanFragment.startingAnimationTask() =
        LottieTask(spacemanView!!, null, "float")

    /**
     * If rating is enabled, the feedback loop is always chosen, whatever cancelled is. Otherwise a
     * skip (cancelled = true) closes the dialog at once, and a normal run loops and then closes
     * after a delay. A null isRatingEnabled counts as disabled.
     */
    private fun SpacemanFragment.finalLoopTask(cancelled: Boolean = false): Task {
        val ratingEnabled = viewModel.isRatingEnabled.value == true
        Log.d(fragmentName) { "Rating=$ratingEnabled, cancelled=$cancelled" }
        return if (ratingEnabled) this.feedbackLoopTask()
        else if (cancelled) cancelledLoopTask() else noRatingLoopTask()
    }

    /**
     * Wraps the dismiss call in onMain, so it runs on the main thread wherever the task runs.
     */
    private fun SpacemanFragment.cancelledLoopTask() = Parallel(GenericTask { onMain { dismiss() } })

    /**
     * Clears the skip handler so later taps do nothing, loops from "float" forever, and closes
     * after animationDismissDelay. dismissAllowingStateLoss lets the delayed close run even after
     * the state has been saved.
     */
    private fun SpacemanFragment.noRatingLoopTask() = Parallel(
        GenericTask { interactionView?.setOnClickListener(null) },
        LottieTask(spacemanView!!, "float", numberRepeats = LottieDrawable.INFINITE),
        GenericTask { onMainAfter(mobileFeatures.animationDismissDelay.value.toDouble()) { dismissAllowingStateLoss() } },
    )

    /**
     * Like noRatingLoopTask, but instead of closing on a timer it moves the motion layout to
     * spaceman_end. The dialog then closes only when the upload reaches Completed.
     */
    private fun SpacemanFragment.feedbackLoopTask() = Parallel(
        GenericTask { interactionView?.setOnClickListener(null) },
        LottieTask(spacemanView!!, "float", numberRepeats = LottieDrawable.INFINITE),
        MotionTask(motionView!!, R.id.spaceman_start to R.id.spaceman_end),
    )

    private val interactionView get() = binding?.interactionView

    // A tap on the interaction view skips straight to the final loop.
    private fun SpacemanFragment.skipTask() = ViewTask(interactionView!!) { view, proceed ->
        view.setOnClickListener {
            // Passes true, so when rating is disabled a tap closes the dialog at once instead of
            // waiting for the delay.
            view.runTasks(finalLoopTask(true))
        }
        // Calls proceed right away, so the chain moves on to the opening animation while the tap
        // handler stays armed.
        proceed()
    }

    private fun startAnimations() {
        // The tasks run in order on the interaction view. If the binding is gone, nothing runs.
        interactionView?.runTasks(
            skipTask(),
            startingAnimationTask(),
            finalLoopTask(),
        )
    }
}
