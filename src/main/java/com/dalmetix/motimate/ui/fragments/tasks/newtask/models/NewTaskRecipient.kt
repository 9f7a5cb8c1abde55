/*
 * Models one node in a selectable recipient tree for a new task, holding its children as a
 * NewTaskRecipients list and a back-reference to its parent. Selecting a node pushes its state
 * onto its direct children, then asks the parent to recompute NONE, PARTIAL or ALL from how many
 * children are ALL. Counting walks down the tree and adds up selected leaves.
 */
package com.dalmetix.motimate.ui.fragments.tasks.newtask.models

import com.dalmetix.motimate.model.tasks.RecipientType
import com.dalmetix.motimate.model.tasks.TaskRecipient

data class NewTaskRecipient(
    val id: Long,
    val type: RecipientType,
    val name: String,
    val avatarUrl: String?,
    val nestedRecipients: NewTaskRecipients?,
    var parent: NewTaskRecipient? = null,
    var selectionState: NewTaskRecipients.SelectionState = NewTaskRecipients.SelectionState.NONE
) {

    override fun toString(): String {
        return "[$id, $type, $name, childCount: ${nestedRecipients?.size ?: 0}, " +
                "parent: ${parent?.id ?: "-"}, ${selectionState.name}]"
    }

    companion object {
        fun from(taskRecipient: TaskRecipient): NewTaskRecipient {
            return NewTaskRecipient(
                id = taskRecipient.id,
                type = taskRecipient.type,
                name = taskRecipient.name,
                avatarUrl = taskRecipient.avatarUrl,
                nestedRecipients = NewTaskRecipients(taskRecipient.nestedRecipients)
            ).apply {
                // The children are built before this node exists, so their parent links are set
                // afterwards; without them, setSelection on a child could not update this node.
                nestedRecipients?.forEach { it.parent = this }
            }
        }
    }

    fun setSelection(selected: Boolean) {
        val state = if (selected) NewTaskRecipients.SelectionState.ALL else NewTaskRecipients.SelectionState.NONE
        selectionState = state
        // Only direct children are updated; grandchildren keep their earlier state.
        nestedRecipients?.forEach { it.selectionState = state }
        parent?.childSelectionChanged()
    }

    fun selectedRecipientsCount(): Int {
        val children = if (nestedRecipients != null) {
            nestedRecipients.asSequence()
                .filter { it.selectionState != NewTaskRecipients.SelectionState.NONE }
                .sumOf { it.selectedRecipientsCount() }
        } else 0
        // Example: an ALL group with three ALL leaf children counts 3, and an ALL group with no
        // children counts 1.
        return when (selectionState) {
            NewTaskRecipients.SelectionState.NONE -> 0
            NewTaskRecipients.SelectionState.ALL -> if (children == 0) 1 else children  // if it's a group with no one, then just return 1
            NewTaskRecipients.SelectionState.PARTIAL -> children
        }
    }

    private fun childSelectionChanged() {
        // A PARTIAL child counts as unselected here, and a node with no children ends up NONE; the
        // recompute stops at this node and is not passed further up.
        val selectedChildren = nestedRecipients?.count { it.selectionState == NewTaskRecipients.SelectionState.ALL } ?: 0
        val totalChildren = nestedRecipients?.size ?: 0
        selectionState = when {
            selectedChildren == 0 -> NewTaskRecipients.SelectionState.NONE
            selectedChildren < totalChildren -> NewTaskRecipients.SelectionState.PARTIAL
            else -> NewTaskRecipients.SelectionState.ALL
        }
    }
}
