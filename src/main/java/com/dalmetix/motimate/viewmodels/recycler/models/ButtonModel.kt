/*
 * Describes one button row in a recycler list and binds it to a ButtonViewHolder. It holds an
 * optional action label, an optional explanation, an appearance and optional text and background
 * colors. The secondary constructors wrap literal strings or resource ids into StringResource and
 * ColorResource values. The click listener is attached after construction through the chaining
 * setter.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class ButtonModel(
    val action: StringResource? = null,
    val explanation: StringResource? = null,
    val appearance: Appearance = Appearance.DEFAULT,
    val textColor: ColorResource? = null,
    val backgroundColor: ColorResource? = null,
) : RecyclerAdapter.BaseModel<ButtonViewHolder>() {

    /**
     * Takes literal text and color values; null optional arguments stay null, so an explanation of
     * null still hides the title.
     */
    constructor(
        action: String,
        explanation: String? = null,
        appearance: Appearance = Appearance.DEFAULT,
        textColor: Int? = null,
        backgroundColor: Int? = null,
    ) : this (
        action = StringResource.String(action),
        explanation = explanation?.let { StringResource.String(it) },
        appearance = appearance,
        textColor = textColor?.let { ColorResource.Color(it) },
        backgroundColor = backgroundColor?.let { ColorResource.Color(it) },
    )

    /**
     * Takes resource ids; textColor and backgroundColor here are color resource ids, while in the
     * String constructor the same Int parameters are color values.
     */
    constructor(
        action: Int,
        explanation: Int? = null,
        appearance: Appearance = Appearance.DEFAULT,
        textColor: Int? = null,
        backgroundColor: Int? = null,
    ) : this (
        action = StringResource.Resource(action),
        explanation = explanation?.let { StringResource.Resource(it) },
        appearance = appearance,
        textColor = textColor?.let { ColorResource.Resource(it) },
        backgroundColor = backgroundColor?.let { ColorResource.Resource(it) },
    )

    enum class Appearance {
        DEFAULT,
        TIGHT,
        BRANDED_LARGE,
    }

    /**
     * Declared in the class body, so it is left out of equals, hashCode and copy, and a copied
     * model has no listener.
     */
    var onClickListener: ((ButtonModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = ButtonViewHolder(parent)
    override fun onBind(holder: ButtonViewHolder) = holder.bind(this)

    /**
     * Returns the same instance so it can be chained, for example
     * ButtonModel("OK").onClickListener { ... }.
     */
    fun onClickListener(listener: (ButtonModel) -> Unit): ButtonModel {
        this.onClickListener = listener
        return this
    }

}
