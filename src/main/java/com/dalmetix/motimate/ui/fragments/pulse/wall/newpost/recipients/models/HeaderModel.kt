/*
 * Models a section header in the same recycler list. It carries only a title StringResource,
 * creates a HeaderViewHolder and binds itself to it, and its equality follows the title.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.recipients.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class HeaderModel(val title: StringResource) : RecyclerAdapter.BaseModel<HeaderViewHolder>() {

    override fun onBind(holder: HeaderViewHolder) {
       holder.bind(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = HeaderViewHolder(parent)

}
