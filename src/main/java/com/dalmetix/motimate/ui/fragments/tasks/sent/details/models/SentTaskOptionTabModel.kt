/*
 * Holds what one option tab shows and remembers the holder it was last bound to, so a selection
 * change can redraw that holder at once rather than waiting for the adapter to rebind.
 */
package com.dalmetix.motimate.ui.fragments.tasks.sent.details.models

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.tasks.TaskIcons
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class SentTaskOptionTabModel(
    val title: String,
    val icon: String?,
    val iconColor: Int,
    val answersCount: Int,
    val isNoResponse: Boolean
) : RecyclerAdapter.BaseModel<SentTaskOptionTabViewHolder>() {

    var isSelected: Boolean = false

    private var lastBoundViewHolder: SentTaskOptionTabViewHolder? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        SentTaskOptionTabViewHolder(parent)

    override fun onBind(holder: SentTaskOptionTabViewHolder) {
        lastBoundViewHolder = holder
        holder.bind(this)
    }

    /**
     * Without an icon name the taskoption_question drawable is used; otherwise TaskIcons resolves
     * the name.
     */
    fun iconResource(context: Context): Int =
        icon?.let { TaskIcons.nameToIdentifier(context, it) } ?: R.drawable.taskoption_question

    /**
     * The flag is set before rebinding because bind reads isSelected for font weight, elevation
     * and colour; if no holder is bound yet, only the flag changes and the next onBind applies it.
     */
    fun onSelectionChanged(selected: Boolean) {
        this.isSelected = selected
        lastBoundViewHolder?.bind(this)
    }
}
