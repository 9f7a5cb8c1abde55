/*
 * Describes one text block row for the recycler adapter: the text plus optional size, colour,
 * padding and alignment. When a styling field is null, the holder falls back to the layout's own
 * value. The adapter asks the model to create a TextBlockViewHolder and then to bind itself into
 * it.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class TextBlockModel(
    val text: StringResource,
    val textSize: Float? = null,
    val color: ColorResource? = null,
    val padding: Padding? = null,
    val textAlignment: Int? = null
) : RecyclerAdapter.BaseModel<TextBlockViewHolder>() {
    /**
     * These shortcuts take a plain string or a string resource id and leave all styling null.
     */
    constructor(text: String) : this(StringResource.String(text))
    constructor(textId: Int) : this(StringResource.Resource(textId))

    /**
     * The holder truncates each value to a whole pixel when it applies padding.
     */
    data class Padding(val top: Float,
                       val bottom: Float,
                       val start: Float,
                       val end: Float) {
        constructor(all: Float) : this(all, all, all, all)
        // For example, Padding(8f, 16f) gives top and bottom 8 and start and end 16.
        constructor(vertical: Float, horizontal: Float) : this(vertical, vertical, horizontal, horizontal)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TextBlockViewHolder(parent)
    }

    override fun onBind(holder: TextBlockViewHolder) {
        holder.bind(this)
    }
}
