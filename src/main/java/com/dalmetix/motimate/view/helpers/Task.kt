/*
 * Chains tasks into a singly linked sequence that shares one interaction view: the companion run
 * sets the view and successor on each task and starts the first. When a task calls proceed, it
 * hides and detaches the interaction view if it was listening, fires onCompleted, then runs the
 * next task.
 */
package com.dalmetix.motimate.view.helpers

import android.view.View

/**
 * Runs a sequence of tasks that execute one after the other when the
 * previous task completes until all tasks have been executed.
 */
abstract class Task {

    private var interactionView: View? = null
    private var nextTask: Task? = null
    private var isListeningToInteractionView = false

    var onCompleted: (() -> Unit)? = null

    protected fun listenForInteractionClick(listener: () -> Unit) {
        isListeningToInteractionView = true
        interactionView?.setOnClickListener { listener() }
        interactionView?.visibility = View.VISIBLE
    }

    protected fun proceed() {
        if (isListeningToInteractionView) {
            interactionView?.setOnClickListener(null)
            interactionView?.visibility = View.GONE
            isListeningToInteractionView = false
        }

        // The reference is dropped even when no listener was set, so a task can touch the view
        // only until it proceeds.
        interactionView = null

        onCompleted?.invoke()

        nextTask?.run()
    }

    abstract fun run()

    companion object {
        // An empty tasks array runs nothing; otherwise every task gets the same view and only the
        // first is started here.
        internal fun run(interactionView: View, vararg tasks: Task) {
            var previousTask: Task? = null

            tasks.forEach { task ->
                task.interactionView = interactionView
                previousTask?.nextTask = task
                previousTask = task
            }

            tasks.firstOrNull()?.run()
        }
    }
}
