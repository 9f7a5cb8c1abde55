/*
 * Carries answer selections from the task pages to observers of selectedAnswer, which receive each
 * selection as a single LiveEvent value.
 */
package com.dalmetix.motimate.ui.fragments.tasks.inbox.details.viewmodels

import com.dalmetix.motimate.model.tasks.InboxTask
import com.dalmetix.motimate.viewmodels.viewmodel.BaseSharedViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class InboxTaskSharedViewModel() : BaseSharedViewModel<Void>() {

    /// Outputs
    // region Outputs

    val selectedAnswer = LiveEvent<SelectedAnswer>()

    // endregion

    /// General
    // region General

    fun selectAnswer(task: InboxTask, option: InboxTask.Option) {

        val data = SelectedAnswer(task, option)
        // Each call sets a new value, so choosing the same option again still emits an event.
        selectedAnswer.value = data
    }

    // endregion
}
