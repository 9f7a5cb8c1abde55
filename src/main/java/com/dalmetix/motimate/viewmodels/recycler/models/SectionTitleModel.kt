/*
 * Describes a section header row as a StringResource plus an uppercase flag. The secondary
 * constructors wrap a string id, CharSequence or String with a typeface, which defaults to
 * Typeface.DEFAULT. The model creates a SectionTitleViewHolder and binds itself to it.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.graphics.Typeface
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * Recycler model used for display section title.
 */
data class SectionTitleModel(
    val title: StringResource,
    val uppercase: Boolean = false
) : RecyclerAdapter.BaseModel<SectionTitleViewHolder>() {

    /* Constructors */
    constructor(
        @StringRes
        titleId: Int,
        typeface: Typeface = Typeface.DEFAULT,
        uppercase: Boolean = false
    ) : this(
        StringResource.Resource(titleId, typeface), uppercase
    )

    /**
     * Since String is also a CharSequence, a String argument picks the more specific String
     * constructor below rather than this one.
     */
    constructor(
        title: CharSequence,
        typeface: Typeface = Typeface.DEFAULT,
        uppercase: Boolean = false
    ) : this(
        StringResource.CharSequence(title, typeface), uppercase
    )

    constructor(
        title: String,
        typeface: Typeface = Typeface.DEFAULT,
        uppercase: Boolean = false
    ) : this(
        StringResource.String(title, typeface), uppercase
    )

    /* Overrides */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return SectionTitleViewHolder(parent)
    }

    /**
     * The whole model is passed so the holder can read both the title and the uppercase flag.
     */
    override fun onBind(holder: SectionTitleViewHolder) {
        holder.bind(this)
    }

}
