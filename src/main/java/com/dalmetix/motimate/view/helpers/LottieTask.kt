/*
 * Plays a Lottie animation segment as one step of a Task sequence and calls proceed when the step
 * is done. run sets speed, marker range and repeats, then picks how the step ends. It ends on the
 * animation end event, at a progress threshold, or, while looping on a negative numberRepeats, on
 * a user interaction click or an actionButton click. Every ending goes through proceedToNextTask,
 * which runs onCompletion before proceed.
 */
package com.dalmetix.motimate.view.helpers

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

class LottieTask(
    private val lottieView: LottieAnimationView,
    private val startMarker: String? = null,
    private val endMarker: String? = null,
    private val numberRepeats: Int = 0,
    private val proceedAtPercent: Float = 1.0f,
    private val playSpeed: Float = 1.0f,
    private val actionButton: View? = null,
    private val onCompletion: (() -> Unit)? = null
) : Task() {

    // A negative repeat count loops until the user interacts
    private val isLooping = numberRepeats < 0

    override fun run() {
        if (!isLooping) {
            // A threshold below 1 ends the step early: with 0.5 it proceeds once animatedFraction
            // reaches half, without waiting for the end event.
            if (proceedAtPercent >= 1.0f) {
                lottieView.addAnimatorListener(animationListener)
            } else {
                lottieView.addAnimatorUpdateListener(updateListener)
            }
        }

        if (isLooping) {
            listenForInteractionClick { proceedToNextTask() }
            actionButton?.setOnClickListener { proceedToNextTask() }
        }

        lottieView.speed = playSpeed

        // Without a marker the full 0 to 1 progress range is set, so limits from an earlier run on
        // the same view do not remain.
        if (startMarker == null) {
            lottieView.setMinProgress(0f)
        } else {
            lottieView.setMinFrame(startMarker)
        }

        if (endMarker == null) {
            lottieView.setMaxProgress(1f)
        } else {
            lottieView.setMaxFrame(endMarker)
        }

        // REVERSE plays forth and back; with numberRepeats of 2 the segment plays three times,
        // alternating direction.
        if (isLooping) {
            lottieView.repeatMode = LottieDrawable.REVERSE
            lottieView.repeatCount = Int.MAX_VALUE
        } else if (numberRepeats > 0) {
            lottieView.repeatMode = LottieDrawable.REVERSE
            lottieView.repeatCount = numberRepeats
        } else {
            lottieView.repeatMode = LottieDrawable.RESTART
            lottieView.repeatCount = 0
        }

        lottieView.playAnimation()
    }

    /**
     * The listeners are removed first so that later frames, the end event or a click on
     * actionButton cannot call onCompletion and proceed a second time.
     */
    private fun proceedToNextTask() {
        lottieView.repeatMode = LottieDrawable.RESTART
        lottieView.removeAnimatorListener(animationListener)
        lottieView.removeUpdateListener(updateListener)
        if (isLooping) actionButton?.setOnClickListener(null)
        onCompletion?.invoke()
        proceed()
    }

    /**
     * Lazy, so run and proceedToNextTask share one instance and removal finds the listener that
     * was added.
     */
    private val animationListener by lazy {
        object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                proceedToNextTask()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        }
    }

    private val updateListener by lazy {
        ValueAnimator.AnimatorUpdateListener { animation ->
            if (animation.animatedFraction >= proceedAtPercent) {
                proceedToNextTask()
            }
        }
    }
}
