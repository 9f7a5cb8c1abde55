/*
 * Pairs a task with its chosen option, and compares both fields by value.
 */
package com.dalmetix.motimate.ui.fragments.tasks.inbox.details.viewmodels

import com.dalmetix.motimate.model.tasks.InboxTask

data class SelectedAnswer(
        val task: InboxTask,
        val option: InboxTask.Option
)
