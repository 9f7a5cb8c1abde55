/*
 * Represents one selectable group row in a recycler list. The model holds the group and its
 * selected flag, creates a GroupSelectorViewHolder and passes itself to that holder's bind, which
 * renders the row and reports taps through the listener.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.recipients.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.ui.fragments.pulse.settings.models.GroupModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class GroupSelectorModel(val group: Group, var isSelected: Boolean = false) : RecyclerAdapter.BaseModel<GroupSelectorViewHolder>() {
    @Transient
    var listener: Listener? = null
        private set

    interface Listener {
        fun onGroupSelected(group: Group)
    }

    /**
     * Returns the same instance so a listener can be chained onto the model while building the
     * list. Because listener is a body property, the data class equality, copy and toString ignore
     * it.
     */
    fun listener(listener: Listener): GroupSelectorModel {
        this.listener = listener
        return this
    }

    /**
     * Built on first access and then reused, so every bind of this model shares one GroupModel.
     */
    val groupModel: GroupModel by lazy { createGroupModel() }

    override fun onBind(holder: GroupSelectorViewHolder) {
        holder.bind(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = GroupSelectorViewHolder(parent)

    private fun createGroupModel(): GroupModel = GroupModel(this.group, false)
}
