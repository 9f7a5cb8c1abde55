/*
 * Describes a switch row with an optional icon, a title, an optional description, a checked state
 * and a background color, and builds a SwitchViewHolder for the recycler adapter. The two
 * secondary constructors wrap either raw values or resource ids into the resource wrappers and
 * leave the background transparent. The setters return the same model, so they can be chained
 * after construction.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class SwitchModel(
    val icon: DrawableResource?,
    val title: StringResource,
    val description: StringResource?,
    var isChecked: Boolean,
    var backgroundColor: Int = Color.TRANSPARENT
): RecyclerAdapter.BaseModel<SwitchViewHolder>() {

    /**
     * A null icon or description stays null rather than being wrapped.
     */
    constructor(
        icon: Drawable?,
        title: String,
        description: String?,
        isChecked: Boolean
    ) : this (
        icon = icon?.let { DrawableResource.Drawable(icon) },
        title = StringResource.String(title),
        description = description?.let { StringResource.String(description) },
        isChecked = isChecked
    )

    constructor(
        @DrawableRes icon: Int?,
        @StringRes title: Int,
        @StringRes description: Int?,
        isChecked: Boolean
    ) : this (
        icon = icon?.let { DrawableResource.Resource(icon) },
        title = StringResource.Resource(title),
        description = description?.let { StringResource.Resource(description) },
        isChecked = isChecked
    )

    /**
     * Declared in the class body, so it is not part of equals, hashCode or copy, and a copied
     * model starts without a listener.
     */
    var onValueChangedListener: ((SwitchModel, Boolean) -> (Unit))? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = SwitchViewHolder(parent)
    override fun onBind(holder: SwitchViewHolder) = holder.bind(this)

    fun backgroundColor(@ColorInt color: Int): SwitchModel {
        this.backgroundColor = color
        return this
    }

    fun onValueChangedListener(callback: (model: SwitchModel, isChecked: Boolean) -> (Unit)): SwitchModel {
        this.onValueChangedListener = callback
        return this
    }

}
