package com.dalmetix.motimate.view.helpers

import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMainAfterLoad
import kotlinx.coroutines.Job

/**
 * Keeps at most one scheduled action; each new execute, immediate or delayed call cancels the one
 * before. A null handler allows delayed execution.
 */
class SingleTask(owner: Any? = null, private val delayedExecutionAllowedHandler: (() -> Boolean)? = null) {

    private val tag = if (owner != null) owner.javaClass.simpleName + "-" + SingleTask::class.java.simpleName else SingleTask::class.java.simpleName
    private var job: Job? = null

    /**
     * A null job counts as cancelled, so clearing the reference in cancel() also stops an already
     * queued block.
     */
    private val isJobCancelled: Boolean
        get() = job == null || job!!.isCancelled

    /**
     * Executes [action] either through [immediate] or through [delayed].
     *
     * @param immediate If true, runs [immediate]. Otherwise, runs [delayed].
     * @param action The action to be executed.
     */
    fun execute(immediate: Boolean = true, action: () -> Unit) {
        if (immediate) immediate(action) else delayed(action)
    }

    /**
     * Executes [action] immediately and cancels any previous job.
     *
     * @param action The action to be executed.
     */
    fun immediate(action: () -> Unit) {
        Log.d(tag) { "Executing immediate action ${jobDescription()}" }
        // Cancels first so a pending delayed action cannot run after this one.
        cancel()
        action()
    }

    /**
     * Schedules [action] to be executed after a delay to ensure only
     * the final running job is executed and all others are cancelled.
     *
     * **NOTE** The [action] will be executed if delayed execution
     * is not allowed when calling this method.
     *
     * @param action The action to be executed.
     */
    fun delayed(action: () -> Unit) {
        if (!canPerformDelayedTask()) { // Prevents unwanted delayed tasks
            Log.i(tag) { "Delayed execution not allowed, executing immediate action ${jobDescription()}" }
            cancel()
            action()
            return
        }
        Log.v(tag) { "Executing delayed action ${jobDescription()}" }
        // Any earlier scheduled action is dropped; only the latest one runs.
        cancel()
        job = onMainAfterLoad {
            if (isJobCancelled) return@onMainAfterLoad // Prevents any possible delayed task execution after cancellation
            Log.v(tag) { "Running delayed action ${jobDescription()}" }
            job = null // Reset the job reference when running the action
            action()
        }
        Log.v(tag) { "Delayed action scheduled ${jobDescription()}" }
    }

    /**
     * Cancels the current running or delayed task.
     */
    fun cancel() {
        if (job != null) {
            Log.d(tag) { "Cancelling current action ${jobDescription()}" }
        }
        job?.cancel()
        job = null
    }

    /**
     * With no handler, delayed execution is always allowed.
     */
    private fun canPerformDelayedTask() = delayedExecutionAllowedHandler?.invoke() ?: true

    private fun jobDescription() = if (job == null) "" else "[job=$job]"
}
