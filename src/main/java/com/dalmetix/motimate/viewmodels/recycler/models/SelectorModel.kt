/*
 * Describes one selector row in a recycler list: a title, an optional description, an optional
 * default label and an optional accessibility hint, plus the items to choose from and the chosen
 * index. The view holder reads these to draw the row. When the user picks an item, the holder
 * writes the new index back into selectedItemIndex and calls onValueChangedListener.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.extensions.isIndexValid
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * selectedItemIndex is a var because the view holder overwrites it with the picked item's index; a
 * value outside the list is allowed and just makes selectedItem null.
 */
data class SelectorModel<T>(
    val title: StringResource,
    val description: StringResource?,
    val defaultSelection: StringResource?,
    val actionExplanation: StringResource?,
    val items: List<T>,
    var selectedItemIndex: Int
) : RecyclerAdapter.BaseModel<SelectorViewHolder>() {

    /**
     * When an item is a ComplexItem, the popup list shows title and the collapsed selector shows
     * selectedTitle, falling back to title when selectedTitle is null.
     */
    data class ComplexItem<T>(
        val selectedTitle: T,
        val title: T,
        val icon: DrawableResource?
    )

    /**
     * Called after the user picks an item, with this model and the picked index.
     */
    var onValueChangedListener: ((SelectorModel<*>, Int) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = SelectorViewHolder(parent)

    override fun onBind(holder: SelectorViewHolder) = holder.bind(this)

    /**
     * Wraps each plain string in a StringResource; null optional texts stay null.
     */
    constructor(title: String, description: String?, defaultSelection: String?, actionExplanation: String?, items: List<T>, selectedItem: Int) :
            this(StringResource.String(title), description?.let { StringResource.String(it) }, defaultSelection?.let { StringResource.String(it) }, actionExplanation?.let { StringResource.String(it) }, items, selectedItem)

    constructor(@StringRes titleId: Int, @StringRes description: Int?, @StringRes defaultSelection: Int?, @StringRes actionExplanation: Int?, items: List<T>, selectedItem: Int) :
            this(StringResource.Resource(titleId), description?.let { StringResource.Resource(it) }, defaultSelection?.let { StringResource.Resource(it) }, actionExplanation?.let { StringResource.Resource(it) }, items, selectedItem)

    /**
     * Returns this model so the listener can be set while building the list.
     */
    fun onValueChangedListener(listener: (SelectorModel<*>, Int) -> Unit) = this.apply { this.onValueChangedListener = listener }

    /**
     * Null when the index is out of range; for example, -1 or 3 with three items gives null.
     */
    val selectedItem: T?
        get() = if (items.isIndexValid(selectedItemIndex)) items[selectedItemIndex] else null

}
