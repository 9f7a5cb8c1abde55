/*
 * Shows a horizontal strip of tab buttons inside one recycler row. Binding a TabSelectorModel
 * builds one ItemModel per tab, hands the list to a nested recycler through RecyclerViewModel, and
 * scrolls to the selected tab. A button click runs its item's callback, which moves the selection,
 * writes it back to the model, notifies onSelectionChangeListener and rebuilds every item so the
 * selection flags are redrawn. ItemModelViewHolder styles each button from the parent model's
 * size, minimum width and appearance.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemTabSelectorBinding
import com.dalmetix.motimate.databinding.ItemTabSelectorItemBinding
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.view.control.RoundedCornersButton
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

class TabSelectorViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemTabSelectorBinding>(
        ItemTabSelectorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {

    /**
     * Copied from the model on each bind and changed by clicks, so it always holds the index the
     * current items were built against.
     */
    internal var selectedItemIndex = 0

    private val recyclerView by lazy { binding.recyclerView }
    /**
     * Created on first use, wired to this holder's nested recycler.
     */
    private val recyclerViewModel by lazy { RecyclerViewModel.create().recyclerView(recyclerView).get() }
    /**
     * The last list pushed to the recycler; clicks rebuild from it, keeping the same indices.
     */
    private var itemModels: List<ItemModel> = listOf()

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun bind(model: TabSelectorModel) {
        selectedItemIndex = model.selectedItemIndex
        // Only the index is used, because createItem reads the tab from the model itself.
        bind(model.items.mapIndexed { index, _ -> createItem(index, model) })
    }

    private fun bind(items: List<ItemModel>) {
        itemModels = items
        recyclerViewModel.update(items)
        recyclerView.smoothScrollToPosition(selectedItemIndex)
    }

    private fun createItem(index: Int, model: TabSelectorModel): ItemModel {
        val item = model.items[index]
        return ItemModel(model, item.title, item.image, item.color, index, index == selectedItemIndex)
            .onItemSelected {
                // Clicking the already selected tab neither notifies nor rebuilds.
                if (index == selectedItemIndex) return@onItemSelected
                val oldIndex = selectedItemIndex
                selectedItemIndex = index
                // The model is updated before the listener runs, so the listener sees the new
                // index on the model too.
                model.selectedItemIndex = selectedItemIndex
                model.onSelectionChangeListener?.invoke(model, oldIndex, selectedItemIndex)
                // isSelected is fixed per ItemModel, so all items are rebuilt. Example: three tabs
                // with 0 selected, click 2: listener gets (model, 0, 2) and the new flags are
                // false, false, true.
                bind(itemModels.map { createItem(it.index, model) })
            }
    }


    private data class ItemModel(val parentModel: TabSelectorModel, val title: StringResource, val image: DrawableResource?, val color: ColorResource?, val index: Int, val isSelected: Boolean) : RecyclerAdapter.BaseModel<ItemModelViewHolder>() {

        /**
         * Declared in the body, so it is left out of the data class equals and hashCode.
         */
        @Transient
        var onItemSelected: (() -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = ItemModelViewHolder(parent)
        override fun onBind(holder: ItemModelViewHolder) = holder.bind(this)

        fun onItemSelected(listener: () -> Unit): ItemModel {
            onItemSelected = listener
            return this
        }
    }

    private class ItemModelViewHolder(parent: ViewGroup) : BaseViewHolder<ItemTabSelectorItemBinding>(
        ItemTabSelectorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {

        /**
         * The layout's root view must be a RoundedCornersButton, or this cast fails.
         */
        private val button by lazy { itemView as RoundedCornersButton }

        fun bind(model: ItemModel)
        {
            button.text = model.title.toString(button.context)
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(model.image?.toDrawable(button.context), null, null, null)

            applySize(button, model)
            applyApperance(button, model)

            // Replaced on every bind, so a recycled button calls the callback of the item it now
            // shows.
            button.setOnClickListener {
                model.onItemSelected?.invoke()
            }
        }

        private fun applySize(button: RoundedCornersButton, model: ItemModel) {
            button.layoutParams.height = model.parentModel.size.dimension.toIntDimension(button.context)
            // With no minimum width given, the width floor is 0.
            button.minWidth = model.parentModel.minimumWidth?.toIntDimension(button.context) ?: 0
        }

        // Selected items use the given color, others their own color or a light default
        private fun buttonColor(model: ItemModel, @ColorRes color: Int) =
                when {
                    model.isSelected -> ColorResource.Resource(color)
                    else -> model.color ?: ColorResource.Resource(R.color.background_light_darker)
                }

        private fun applyApperance(button: RoundedCornersButton, model: ItemModel) {
            // Any other appearance leaves caps, stroke, background and text colour as they are.
            when (model.parentModel.appearance) {
                TabSelectorModel.Appearance.SOLID -> {
                    // Selected SOLID tabs get a standard_blue background and light text.
                    // Unselected ones get their own colour or the default, with faded text.
                    val textColor = if (model.isSelected) R.color.text_light else R.color.text_faded
                    button.isAllCaps = true
                    button.strokeColor = null
                    button.backgroundColor = buttonColor(model, R.color.standard_blue)
                    button.setTextColor(textColor.toColor(button.context))
                }
                TabSelectorModel.Appearance.HOLLOW -> {
                    button.isAllCaps = false
                    // Only the selected HOLLOW tab gets an outline. Its background is text_light,
                    // while the others keep their own colour.
                    button.strokeColor = if (model.isSelected) ColorResource.Resource(R.color.background_dark_lighter) else null
                    button.backgroundColor = buttonColor(model, R.color.text_light)
                    button.setTextColor(R.color.text.toColor(button.context))
                }
                else -> {
                }
            }
        }
    }
}
