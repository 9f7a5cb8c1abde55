/*
 * Shows a full-screen dialog that plays a rocket celebration for a completed training section and
 * then dismisses itself. The view model parses the section from the fragment arguments into
 * LiveData, and the fragment observes it to set the title text. On every resume, a chain of view,
 * motion and Lottie tasks is started: it wires tap-to-dismiss, moves the motion layout into its
 * tremble state, plays the flare, then runs the rocket through its marker segments and schedules a
 * delayed automatic dismissal.
 */
package com.dalmetix.motimate.ui.fragments.training.training.rocket

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout

import com.airbnb.lottie.LottieAnimationView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentRocketBinding
import com.dalmetix.motimate.extensions.setState
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.oneapp.TrainingSection
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMainAfter
import com.dalmetix.motimate.utils.safeLet
import com.dalmetix.motimate.view.helpers.LottieTask
import com.dalmetix.motimate.view.helpers.MotionTask
import com.dalmetix.motimate.view.helpers.ViewTask
import com.dalmetix.motimate.view.helpers.runTasks
import com.dalmetix.motimate.view.patched.CroppingLottieAnimationView

class RocketFragment : BaseDialogFragment<RocketViewModel, FragmentRocketBinding>(BaseDialogFragment.DialogSize.FILL_WIDTH_FILL_HEIGHT) {

    // ------------------------------------------------------------------------
    // Views
    private val motionView: MotionLayout?
        get() = binding?.motionView

    /**
     * Like the other view accessors, this reads through the nullable binding, so it yields null
     * whenever no view is bound.
     */
    private val titleView: TextView?
        get() = binding?.aimingForStarsText1

    private val flareAnimationView: LottieAnimationView?
        get() = binding?.flareAnimationView

    private val rocketAnimationView: CroppingLottieAnimationView?
        get() = binding?.rocketAnimationView

    private val interactionView: View?
        get() = binding?.interactionView


    // ------------------------------------------------------------------------
    // BaseDialogFragment implementation
    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        // Set after the base setup so that it replaces any background colour the base class
        // applied.
        settings.backgroundColor = null

    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentRocketBinding {
        return FragmentRocketBinding.inflate(inflater, container, false).apply {
            // Pins the motion layout to rocket_start at inflation, which is the start state of the
            // rocket_start to rocket_tremble transition run later.
            motionView.setupAsMotionLayout()
            rocketAnimationView.setupAsRocketView()
        }
    }

    override fun onCreateViewModel() = RocketViewModel()

    override fun onConfigureViewModel(viewModel: RocketViewModel) {
        // The observer is tied to viewLifecycleOwner, so title updates stop when the dialog's view
        // is destroyed.
        observeSection(viewModel)
        viewModel.loadArguments(arguments)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so returning to the dialog restarts the whole task chain.
        startAnimations()
    }


    // ------------------------------------------------------------------------
    // Setup
    private fun MotionLayout.setupAsMotionLayout() = apply {
        setState(R.id.rocket_start)
    }

    private fun CroppingLottieAnimationView.setupAsRocketView() = apply {
        verticalOffsetRatio = 1.15f
    }


    // ------------------------------------------------------------------------
    // Animations
    private fun startAnimations() {
        // The non-null assertions rely on the binding existing, which holds after the view has
        // been created and before it is destroyed.
        interactionView!!.runTasks(
            ViewTask(interactionView!!) { view, proceed ->
                view.setOnClickListener {
                    // A tap anywhere on the interaction view closes the dialog without waiting for
                    // the animations.
                    dismiss()
                }

                // Calls proceed right after wiring the listener so the chain can move on.
                proceed()
            },
            MotionTask(motionView!!, R.id.rocket_start to R.id.rocket_tremble),
            LottieTask(flareAnimationView!!),
            LottieTask(rocketAnimationView!!, null, "touchDownLoop"),
            LottieTask(rocketAnimationView!!, "touchDownLoop", "rocketLauch", numberRepeats = 3),
            LottieTask(rocketAnimationView!!, "rocketLauch", null, proceedAtPercent = 0.5f),
            ViewTask(motionView!!) { _, proceed ->
                onMainAfter(mobileFeatures.animationDismissDelay.value.toDouble()) {
                    // The delayed callback can fire after the fragment's state is saved, and
                    // dismissAllowingStateLoss does not throw in that case.
                    dismissAllowingStateLoss()
                }

                // The dismissal is only scheduled here, so the chain continues without waiting for
                // the delay.
                proceed()
            }
        )
    }


    // ------------------------------------------------------------------------
    // View updates
    private fun updateTitle(section: TrainingSection) {
        // The block gets the context and the title view as its two arguments and formats the
        // string resource with the section title.
        safeLet(context, titleView) { context, view ->
            view.text = R.string.trainingPlaylistCompletedTitlePart1.toString(context, section.title)
        }
    }

    // Observes
    private fun observeSection(viewModel: RocketViewModel) = viewModel.section.observe(viewLifecycleOwner) { section ->
        Log.d(fragmentName) { "Section changed to ${section.title}" }
        // Each new section value re-formats the title.
        updateTitle(section)
    }
}
