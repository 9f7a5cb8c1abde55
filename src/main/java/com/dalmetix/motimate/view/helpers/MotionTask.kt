/*
 * Runs a MotionLayout transition as a Task. It first switches to the given start/end pair if one
 * is set, then animates to the end through onMain. It calls proceed once progress reaches the
 * capped threshold, either right away or from a transition listener.
 */
package com.dalmetix.motimate.view.helpers

import androidx.constraintlayout.motion.widget.MotionLayout
import com.dalmetix.motimate.utils.onMain
import kotlin.math.min

class MotionTask(
    private val motionLayout: MotionLayout,
    private val transitionStartEnd: Pair<Int, Int>? = null,
    progressToWaitFor: Float = 1F
) : Task() {

    /**
     * The threshold is capped below one: the default 1F becomes 0.98, while 0.5 stays 0.5.
     */
    private val actualWaitForProgress = min(0.98F, progressToWaitFor)

    override fun run() {
        //We change transition with these step
        transitionStartEnd?.also {
            motionLayout.setTransition(it.first, it.second)
        }

        onMain { motionLayout.transitionToEnd() }

        // If progress already meets the threshold, proceed runs at once and no listener is
        // installed.
        if(motionLayout.progress >= actualWaitForProgress) {
            proceed()
        } else {
            motionLayout.setTransitionListener(object : MotionLayout.TransitionListener {
                override fun onTransitionTrigger(
                    motionLayout: MotionLayout?,
                    triggerId: Int,
                    positive: Boolean,
                    progress: Float
                ) {}

                override fun onTransitionStarted(
                    motionLayout: MotionLayout?,
                    startId: Int,
                    endId: Int
                ) {}

                override fun onTransitionChange(
                    motionLayout: MotionLayout?,
                    startId: Int,
                    endId: Int,
                    progress: Float
                ) {
                    if(progress >= actualWaitForProgress) {
                        // Removing the listener first keeps later change callbacks above the
                        // threshold from calling proceed again in the same run.
                        motionLayout?.setTransitionListener(null)
                        proceed()
                    }
                }

                override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {}

            })
        }
    }
}
