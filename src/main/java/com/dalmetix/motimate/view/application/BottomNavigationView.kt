/*
 * Horizontal bottom navigation bar that builds one equally weighted icon view per Item and tints
 * the selected icon apart from the rest. bind rebuilds the children from a list, a tap selects the
 * item by id and then notifies the listener, and any change to the colours or the selected index
 * re-tints every icon. Items with a badge are wrapped in a ConstraintLayout that places a
 * BadgeView at the icon's top end corner.
 */
package com.dalmetix.motimate.view.application

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.ViewEnumerationResult
import com.dalmetix.motimate.extensions.addConstraints
import com.dalmetix.motimate.extensions.connect
import com.dalmetix.motimate.extensions.enumerateChildren
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.view.status.BadgeView
import kotlin.properties.Delegates

class BottomNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Observable setters re-tint on every assignment, even an unchanged value; before bind there
     * are no icons to tint, and bind tints them itself.
     */
    var itemColor: Int by Delegates.observable(Color.BLACK) { _, _, _ -> updateItemAppearance() }

    var selectedItemColor: Int by Delegates.observable(Color.BLUE) { _, _, _ -> updateItemAppearance() }

    /**
     * A position in items, not an item id; an out-of-range value leaves every icon in itemColor.
     */
    var selectedItemIndex: Int by Delegates.observable(0) { _, _, _ -> updateItemAppearance() }

    private var onItemSelectionListener: ((Item) -> Unit)? = null

    var items: List<Item> = listOf()
        private set

    init {
        val padding = R.dimen.bottom_view_padding_horizontal.toDimension(context).toInt()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(padding, 0, padding, 0)
    }

    fun bind(items: List<Item>) {
        // Item is a data class, so an equal list skips the rebuild and keeps the existing views
        // and tint.
        if (this.items == items) {
            return
        }

        this.items = items
        removeAllViews()
        // Views are added in list order, which lets the tint pass match ImageViews to
        // selectedItemIndex.
        items.forEach { addView(it.viewForItem()) }
        updateItemAppearance()
    }

    fun setOnItemSelectedListener(listener: ((Item) -> Unit)?) {
        this.onItemSelectionListener = listener
    }

    fun selectItemWithId(id: Int) {
        // An id not in items leaves the selection unchanged; with ids [10, 20, 30], id 20 selects
        // index 1.
        val selectedItemIndex = items.indexOfFirst { it.id == id }
        if (selectedItemIndex >= 0) {
            this.selectedItemIndex = selectedItemIndex
        }
    }

    // Tints every item icon, counting image views in order to find the selected one
    private fun updateItemAppearance() {
        // With three items and selectedItemIndex 1, the second ImageView found gets
        // selectedItemColor and the first and third get itemColor; the count matches item
        // positions only while each item adds exactly one ImageView.
        var imageViewIndex = 0
        enumerateChildren { _, child ->
            if (child is ImageView) {
                val color = if (imageViewIndex == selectedItemIndex) selectedItemColor else itemColor
                child.setColorFilter(color)
                imageViewIndex++
            }
            ViewEnumerationResult.DESCEND
        }
    }

    private fun Item.viewForItem(): View {
        fun View.setItemClickListener(item: Item) {
            // Selecting first means the tint is already updated when the listener runs.
            setOnClickListener { selectItemWithId(item.id); onItemSelectionListener?.invoke(item) }
        }

        fun parentParams(configuration: ((LinearLayout.LayoutParams) -> Unit)? = null): LinearLayout.LayoutParams {
            // Zero width with weight 1 splits the bar's width equally among the items.
            return LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT)
                .apply { weight = 1f; configuration?.invoke(this) }
        }

        fun constraintView(viewId: Int): ConstraintLayout {
            return ConstraintLayout(context)
                .apply { id = viewId; layoutParams = parentParams() }
        }

        fun badgeView(viewId: Int, item: Item): BadgeView {
            return BadgeView(context)
                .apply {
                    id = viewId
                    badgeColor = R.color.standard_red.toColor(context)
                    layoutParams = ConstraintLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            0,
                            R.dimen.list_item_padding_vertical.toDimension(context).toInt(),
                            0, 0,
                        )
                    }

                    item.badge?.let { bind(it) }
                }
        }

        // parent is false for an icon inside a badge container, which then carries the weight and
        // the click listener instead.
        fun iconView(item: Item, parent: Boolean = true): ImageView {
            val padding = R.dimen.bottom_view_padding_vertical.toDimension(context).toInt()
            return ImageView(context).apply {
                // The item id doubles as the view id so the constraints below can reference the
                // icon inside its container.
                id = item.id
                tag = item.id
                scaleType = ImageView.ScaleType.FIT_CENTER
                if (parent) layoutParams = parentParams()
                setImageResource(item.iconId)
                setPadding(0, padding, 0, padding)
                if (parent) setItemClickListener(item)
            }
        }

        // Fresh ids on every call keep containers and badges from clashing across items.
        val constraintId = View.generateViewId()
        val badgeId = View.generateViewId()

        return when {
            badge != null -> constraintView(constraintId).apply {
                addView(iconView(this@viewForItem, false))
                addConstraints {
                    // Pins the icon to all four container edges, centring it.
                    connect(this@viewForItem.id, constraintId, ConstraintSet.TOP)
                    connect(this@viewForItem.id, constraintId, ConstraintSet.BOTTOM)
                    connect(this@viewForItem.id, constraintId, ConstraintSet.START)
                    connect(this@viewForItem.id, constraintId, ConstraintSet.END)
                }

                addView(badgeView(badgeId, this@viewForItem))
                addConstraints {
                    connect(badgeId, constraintId, ConstraintSet.TOP)
                    // Tying both the badge's start and end to the icon's end edge centres the
                    // badge on that edge, at the icon's top end corner.
                    connect(badgeId, ConstraintSet.START, this@viewForItem.id, ConstraintSet.END)
                    connect(badgeId, ConstraintSet.END, this@viewForItem.id, ConstraintSet.END)
                }

                setItemClickListener(this@viewForItem)
                // Spoken text joins title, the badge word and the badge value, e.g. "Inbox, badge
                // 3".
                contentDescription = "${titleId.toString(context)}, ${R.string.badge.toString(context)} $badge"
            }
            else -> iconView(this).apply {
                contentDescription = titleId.toString(context)
            }
        }
    }

    data class Item(
        val id: Int,
        val titleId: Int,
        val iconId: Int,
        val badge: String? = null,
    )
}
