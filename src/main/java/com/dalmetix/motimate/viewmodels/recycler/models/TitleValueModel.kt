/*
 * Describes a recycler row that pairs a title with a value, each a StringResource holding literal
 * text or a resource id; it creates a TitleValueViewHolder and binds itself into it.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class TitleValueModel(
    val title: StringResource,
    val value: StringResource
): RecyclerAdapter.BaseModel<TitleValueViewHolder>() {

    /**
     * String arguments wrap as StringResource.String and Int arguments as StringResource.Resource,
     * so any mix of the two works.
     */
    constructor(title: String, value: String) : this(StringResource.String(title), StringResource.String(value))
    constructor(title: String, value: Int) : this(StringResource.String(title), StringResource.Resource(value))
    constructor(title: Int, value: String) : this(StringResource.Resource(title), StringResource.String(value))
    constructor(title: Int, value: Int) : this(StringResource.Resource(title), StringResource.Resource(value))

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = TitleValueViewHolder(parent)

    override fun onBind(holder: TitleValueViewHolder) {
        holder.bind(this)
    }
}
