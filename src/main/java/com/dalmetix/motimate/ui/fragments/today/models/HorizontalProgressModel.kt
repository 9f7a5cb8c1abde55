/*
 * Describes one recycler row with a title, optional value text, fill fraction and color. It
 * creates a HorizontalProgressViewHolder and binds itself to it. A click listener can be attached
 * in a fluent chain, and the holder reads it from the model when the row is clicked.
 */
package com.dalmetix.motimate.ui.fragments.today.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class HorizontalProgressModel(val title : String,
                                   val value : String?,
                                   val progress : Float,
                                   val color : Int,
                                   val explanationPrefix: StringResource? = null) : RecyclerAdapter.BaseModel<HorizontalProgressViewHolder>() {

    interface Listener {
        fun onHorizontalProgressModelClicked(model: HorizontalProgressModel)
    }

    /**
     * This is declared in the body, not the constructor, so data-class equals, hashCode and copy
     * ignore it, and a copied model starts with no listener.
     */
    var listener: HorizontalProgressModel.Listener? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            HorizontalProgressViewHolder(parent)

    override fun onBind(holder: HorizontalProgressViewHolder) = holder.bind(this)


    /**
     * Both overloads return this so they can be chained onto construction; passing null removes
     * the click action.
     */
    fun listener(listener: HorizontalProgressModel.Listener?): HorizontalProgressModel {
        this.listener = listener
        return this
    }

    /**
     * Wraps the lambda in a Listener object, replacing any listener set earlier.
     */
    fun listener(handler: (HorizontalProgressModel) -> Unit): HorizontalProgressModel {
        this.listener = object : HorizontalProgressModel.Listener {
            override fun onHorizontalProgressModelClicked(
                model: HorizontalProgressModel
            ) {
                // The handler always receives this model, not the passed one
                handler(this@HorizontalProgressModel)
            }
        }
        return this
    }
}
