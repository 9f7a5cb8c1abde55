/*
 * Holds a selection flag and tells one registered listener whenever the flag actually changes,
 * with toggling going through the same path.
 */
package com.dalmetix.motimate.ui.fragments.tasks.newtask.recipients.models

interface Selectable {
    var isSelected: Boolean
    var listener: Listener?

    fun selectionListener(listener: Listener) {
        this.listener = listener
    }

    fun setSelection(value: Boolean) {
        // Setting the current value again returns early, so no listener is notified.
        if (isSelected != value) {
            isSelected = value
            listener?.onSelectionChanged(this)
        }
    }

    fun toggleSelection() = setSelection(!isSelected)

    fun interface Listener {
        fun onSelectionChanged(selectable: Selectable)
    }
}
