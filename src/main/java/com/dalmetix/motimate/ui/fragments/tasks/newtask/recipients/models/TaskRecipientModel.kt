/*
 * Wraps a NewTaskRecipient with a selection flag as a recycler row model. It creates and binds a
 * TaskRecipientViewHolder, takes its selection behaviour from the Selectable interface's default
 * methods, and copies every setSelection value onto the recipient as well.
 */
package com.dalmetix.motimate.ui.fragments.tasks.newtask.recipients.models

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.ui.fragments.tasks.newtask.models.NewTaskRecipient
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class TaskRecipientModel(
    val recipient: NewTaskRecipient,
    override var isSelected: Boolean = false,
) : RecyclerAdapter.BaseModel<TaskRecipientViewHolder>(), Selectable {

    override var listener: Selectable.Listener? = null
    override fun selectionListener(listener: Selectable.Listener) = super<Selectable>.selectionListener(listener)
    override fun toggleSelection() = super<Selectable>.toggleSelection()

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TaskRecipientViewHolder(parent)
    }

    override fun onBind(holder: TaskRecipientViewHolder) {
        holder.bind(this)
    }

    override fun setSelection(value: Boolean) {
        super<Selectable>.setSelection(value)
        // Runs after the Selectable default, so each call sets both the model's flag and the
        // recipient's to the same value.
        recipient.setSelection(value)
    }
}
