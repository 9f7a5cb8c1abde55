/*
 * Draws a SelectorModel as a row with a title, an optional description and a selector that opens a
 * popup menu of the model's items. bind fills the title, description and selector text first, then
 * builds the row's accessibility text from those views, so that order must be kept. Picking a menu
 * entry stores the index in the model, notifies its listener and redraws the selector and
 * accessibility text. Network status changes turn the selector view on or off.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.databinding.ItemSelectorBinding
import com.dalmetix.motimate.extensions.add
import com.dalmetix.motimate.extensions.appendImage
import com.dalmetix.motimate.extensions.scaled
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.ui.App
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class SelectorViewHolder(parent: ViewGroup) : BaseViewHolder<ItemSelectorBinding>(ItemSelectorBinding.inflate(LayoutInflater.from(parent.context), parent, false)),
    NotificationCenter.StatusObserver {

    private val titleView by lazy { binding.titleView }
    private val descriptionView by lazy { binding.descriptionView }
    private val selectorView by lazy { binding.selectorView }

    /**
     * Only selectorView is toggled; the row's own click listener is set separately in bindView.
     */
    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        selectorView.isEnabled = status.isOnline
    }

    fun bind(model: SelectorModel<*>) {
        bindTitleView(model)
        bindDescriptionView(model)
        bindSelectorView(model)
        bindView(model)
    }

    private fun bindTitleView(model: SelectorModel<*>) {
        titleView.text = model.title.toString(context)
    }

    /**
     * Clearing the text when there is no description keeps a recycled holder's old description out
     * of the contentDescription built in bindView.
     */
    private fun bindDescriptionView(model: SelectorModel<*>) {
        model.description?.let {
            descriptionView.text = it.toString(context)
            descriptionView.visibility = View.VISIBLE
        } ?: run {
            descriptionView.visibility = View.GONE
            descriptionView.text = ""
        }
    }

    private fun bindSelectorView(model: SelectorModel<*>) {
        // Fallback order is the selected item, then defaultSelection, then the first item, then
        // empty. For example, with index -1, no default and items ["A", "B"], the selector shows
        // "A".
        selectorView.text = model.selectedItem?.let { toCharSequence(it, false) } ?: model.defaultSelection?.toString(selectorView.context) ?: model.items.firstOrNull()?.let { toCharSequence(it, false) } ?: ""
        selectorView.setOnClickListener { presentMenu(model) }
    }

    private fun bindView(model: SelectorModel<*>) {
        // Reads the view texts, so it must run after the title, description and selector have been
        // bound.
        itemView.contentDescription = "${titleView.text} .. ${descriptionView.text} ... ${selectorView.text}"
        itemView.setAccessibilityDoubleTapToSuffix(model.actionExplanation?.toString(itemView.context)?.toString()) {
            presentMenu(model)
            true
        }
        itemView.setOnClickListener { presentMenu(model) }
    }

    private fun presentMenu(model: SelectorModel<*>) {
        val popupMenu = PopupMenu(context, selectorView)
        model.items.forEachIndexed { index, item ->
            val menuItem = popupMenu.menu.add(index, toCharSequence(item), (item as? SelectorModel.ComplexItem<*>)?.icon)
            menuItem.icon?.let { icon ->
                val maxSize = (R.dimen.top_navigation_item_preferred_icon_size.toDimension(context) * 1.1).toInt()
                val menuTitle = SpannableStringBuilder()
                menuTitle.appendImage(context, icon.scaled(maxSize, maxSize))
                // Spaces separate the inline image from the title text.
                menuTitle.append("   ")
                menuTitle.append(menuItem.title)
                menuItem.title = menuTitle
            }
        }
        // Only the selector text and accessibility text are redrawn; the title and description do
        // not depend on the selection.
        popupMenu.setOnMenuItemClickListener {
            // Menu item ids are the indices of the model's items
            model.selectedItemIndex = it.itemId
            model.onValueChangedListener?.invoke(model, it.itemId)
            bindSelectorView(model)
            bindView(model)
            true
        }
        popupMenu.show()
    }

    /**
     * isForList picks the popup-list label (title) over the collapsed label (selectedTitle or
     * title); values that are not ComplexItem ignore the flag.
     */
    private fun toCharSequence(value: Any?, isForList: Boolean = true): CharSequence {
        if (value is SelectorModel.ComplexItem<*>) return if (isForList) {
            convertToCharSequence(value.title)
        } else {
            convertToCharSequence(value.selectedTitle ?: value.title)
        }
        return convertToCharSequence(value)
    }

    /**
     * StringResource is resolved with the application context; null becomes an empty string.
     */
    private fun convertToCharSequence(value: Any?): CharSequence = when (value) {
        is CharSequence -> value
        is StringResource -> value.toString(App.context())
        else -> value?.toString() ?: ""
    }
}
