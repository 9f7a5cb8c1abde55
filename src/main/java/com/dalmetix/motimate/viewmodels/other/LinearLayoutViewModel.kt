/*
 * Fills a LinearLayout with item views built from RecyclerAdapter models. Assigning models,
 * directly or through bind, clears the layout and builds one bound view holder per model, or hides
 * the layout when there are none. A Builder obtained from create installs optional hooks for
 * CardView item views and for each child's layout params. These hooks must be set before models
 * are assigned, because they are applied only while views are rebuilt.
 */
package com.dalmetix.motimate.viewmodels.other

import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import kotlin.properties.Delegates

class LinearLayoutViewModel(private val linearLayout: LinearLayout) {

    /**
     * Public methods.
     */

    fun bind(models: List<RecyclerAdapter.Model>?, viewHandler: ((View) -> Unit)? = null) {
        // This is set before models so that the rebuild triggered by the models observer already
        // sees the new handler.
        this.viewHandler = viewHandler
        this.models = models
    }

    /**
     * Pairs each model with the holder at the same index, since recreateViews adds holders in
     * model order; nothing happens while models is null.
     */
    fun enumerateModels(handler: (RecyclerAdapter.Model, RecyclerView.ViewHolder) -> Unit) {
        this.models?.forEachIndexed { i, model ->
            val viewHolder = this.viewHolders?.get(i)
            if (viewHolder != null) {
                handler(model, viewHolder)
            }
        }
    }


    /**
     * Members and delegated properties.
     */

    var viewHolders: List<RecyclerView.ViewHolder>? = null

    private var viewHandler: (( View ) -> Unit)? = null

    /**
     * A rebuild runs when either side is null or the lists differ by equals. Assigning null over
     * null still clears and hides the layout, while assigning a list equal to the current one
     * keeps the existing views.
     */
    var models: List<RecyclerAdapter.Model>? by Delegates.observable(null as List<RecyclerAdapter.Model>?) { _, oldValue, newValue ->
        if (oldValue == null || newValue == null || oldValue != newValue) {
            recreateViews()
        }
    }

    var cardViewHandler: (( CardView ) -> Unit)? = null

    var layoutParamsHandler: (( LinearLayout.LayoutParams ) -> Unit)? = null


    /**
     * Builder pattern.
     */

    companion object {

        fun create(layout: LinearLayout): Builder {
            return Builder(
                LinearLayoutViewModel(layout)
            )
        }
    }

    class Builder(private val linearLayoutViewModel: LinearLayoutViewModel) {

        /**
         * The receiver lambda is stored as a plain (CardView) -> Unit and runs once per CardView
         * item at rebuild time.
         */
        fun cardViewHandler(handler: CardView.() -> Unit): Builder {
            this.linearLayoutViewModel.cardViewHandler = handler

            return this
        }

        fun layoutParamsHandler(handler: LinearLayout.LayoutParams.() -> Unit): Builder {
            this.linearLayoutViewModel.layoutParamsHandler = handler

            return this
        }

        fun get() = this.linearLayoutViewModel
    }


    /**
     * Private methods.
     */

    private fun recreateViews() {
        // Old children are removed before the empty check, so no stale views remain even when the
        // new list is empty.
        this.linearLayout.removeAllViews()

        if (this.models.isNullOrEmpty()) {
            this.linearLayout.setVisibility(View.GONE)
        } else {
            val viewHolders = mutableListOf<RecyclerView.ViewHolder>()

            this.models?.forEach { model ->
                val viewHolder = model.onCreateViewHolder(linearLayout)
                model.onBindViewHolder(viewHolder)

                // viewHandler runs before the card hook and before the view is attached to the
                // layout.
                this.viewHandler?.invoke(viewHolder.itemView)
                this.setupCardView(viewHolder.itemView)

                // Each child gets its own params object from layoutParams().
                linearLayout.addView(viewHolder.itemView, layoutParams())

                viewHolders.add(viewHolder)
            }

            this.viewHolders = viewHolders
            this.linearLayout.setVisibility(View.VISIBLE)
        }
    }

    private fun setupCardView(view: View) {
        // Item views that are not a CardView skip the card hook.
        val cardView = view as? CardView
        if (cardView != null) {
            this.cardViewHandler?.invoke(cardView)
        }
    }

    /**
     * This builds a new object per call, so changes made by layoutParamsHandler (such as margins)
     * affect only one child. Any orientation other than VERTICAL takes the horizontal branch.
     */
    private fun layoutParams(): LinearLayout.LayoutParams {
        // If we're on vertical orientation, we use match_parent for width and wrap_content for height.
        if (this.linearLayout.orientation == LinearLayout.VERTICAL) {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            this.layoutParamsHandler?.invoke(params)
            return params
        }
        // If we're on horizontal orientation, we use wrap_content for width and match_parent for height
        else {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            this.layoutParamsHandler?.invoke(params)
            return params
        }
    }

}
