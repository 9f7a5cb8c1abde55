/*
 * Wraps one group as a recycler row model that creates and binds a GroupViewHolder and carries an
 * optional click callback.
 */
package com.dalmetix.motimate.ui.fragments.pulse.settings.models

import android.view.ViewGroup

import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class GroupModel(
    val group: Group,
    val showDetailsDisclosure: Boolean = true
) : RecyclerAdapter.BaseModel<GroupViewHolder>() {

    /**
     * Declared in the body, not the constructor, so the data class equals, hashCode and copy leave
     * it out.
     */
    @Transient var onClickListener : ((GroupModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup) = GroupViewHolder(parent = parent)

    override fun onBind(holder: GroupViewHolder) = holder.bind(model = this)

    fun onClickListener(listener : ((GroupModel) -> Unit)?) = this.also { onClickListener = listener }

}
