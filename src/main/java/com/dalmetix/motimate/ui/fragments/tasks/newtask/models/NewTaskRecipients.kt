/*
 * A mutable list of top-level recipient nodes, filled from task recipients on construction, with
 * read-only views of the current selection. Each view is recomputed from the nodes' selection
 * states on every access.
 */
package com.dalmetix.motimate.ui.fragments.tasks.newtask.models

import com.dalmetix.motimate.model.tasks.TaskRecipient

class NewTaskRecipients(
    taskRecipients: List<TaskRecipient>? = null
) : MutableList<NewTaskRecipient> by mutableListOf() {

    init {
        // A null list leaves the collection empty.
        taskRecipients?.forEach { taskRecipient ->
            this.add(NewTaskRecipient.from(taskRecipient))
        }
    }

    private val selectedGroups: Sequence<NewTaskRecipient>
        get() = this.asSequence().filter { it.selectionState != SelectionState.NONE }

    /**
     * Sums the leaf counts under each selected top-level node; an ALL group of two leaves plus a
     * PARTIAL group with one ALL leaf gives 3.
     */
    val selectedCount: Int
        get() = selectedGroups.sumOf { it.selectedRecipientsCount() }

    val selectedGroupNames: List<String>
        get() = selectedGroups.map { it.name }.toList()

    val selected: List<NewTaskRecipient>
        get() {
            val selectedRecipients = mutableListOf<NewTaskRecipient>()
            // A fully selected group is returned as one entry, while a partially selected group
            // contributes its non-NONE direct children instead.
            selectedGroups.forEach { recipient ->
                when (recipient.selectionState) {
                    SelectionState.ALL -> selectedRecipients.add(recipient)
                    else -> {
                        val selectedChildren = recipient.nestedRecipients?.filter {
                            it.selectionState != SelectionState.NONE
                        } ?: emptyList()
                        selectedRecipients.addAll(selectedChildren)
                    }
                }
            }
            return selectedRecipients
        }

    /**
     * True when every top-level group is fully selected.
     */
    val allChildrenSelected: Boolean
        get() {
            // An empty list yields true.
            this.forEach { recipient ->
                if (recipient.selectionState != SelectionState.ALL) {
                    return false
                }
            }
            return true
        }

    enum class SelectionState {
        NONE,
        PARTIAL,
        ALL
    }
}
