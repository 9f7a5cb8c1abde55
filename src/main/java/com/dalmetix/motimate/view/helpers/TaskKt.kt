@file:JvmName("TaskKt")

package com.dalmetix.motimate.view.helpers

import android.view.View

/**
 * Schedules the specified [tasks] to run sequentially.
 *
 * @param tasks The tasks to schedule.
 */
fun View.runTasks(vararg tasks: Task) {
    // The receiver becomes the shared interaction view for every task.
    Task.run(this, *tasks)
}
