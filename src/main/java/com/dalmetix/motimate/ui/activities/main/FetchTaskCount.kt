/*
 * Returns the task count from a suspending TasksApi call; errors propagate unchanged.
 */
package com.dalmetix.motimate.ui.activities.main

import com.dalmetix.motimate.model.tasks.TaskCount
import com.dalmetix.motimate.networking.api.TasksApi

internal suspend fun fetchTaskCount(
    tasksApi: TasksApi
): TaskCount = tasksApi.countTasks()
