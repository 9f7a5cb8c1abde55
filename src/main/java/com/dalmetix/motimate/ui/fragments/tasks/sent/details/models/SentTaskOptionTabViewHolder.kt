/*
 * Draws one option tab from its model: an icon tinted with the option colour, the title, an
 * answer-count badge, and a selected or unselected card style. bind is the single entry point. It
 * is called on normal adapter binds and again by the model when selection changes, so each call
 * sets every part again. It ends by building an accessibility description from the title and the
 * reply count.
 */
package com.dalmetix.motimate.ui.fragments.tasks.sent.details.models

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemSentTaskOptionTabBinding
import com.dalmetix.motimate.extensions.setFontStyle
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toPlural
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.view.status.BadgeView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class SentTaskOptionTabViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemSentTaskOptionTabBinding>(
        ItemSentTaskOptionTabBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {

    /**
     * The item layout's root must be a CardView, or this cast fails on first use.
     */
    private val cardView: CardView by lazy { itemView as CardView }

    private val iconView: ImageView by lazy { binding.avatarView }
    private val badgeView: BadgeView by lazy { binding.badgeView }
    private val titleView: TextView by lazy { binding.titleView }

    fun bind(model: SentTaskOptionTabModel) = with(model) {
        iconView.setImageResource(model.iconResource(iconView.context))
        iconView.backgroundTintList = ColorStateList.valueOf(iconColor)

        titleView.text = title
        // Bold only while selected, matching the raised card style set in bindSelection.
        titleView.setFontStyle(if (isSelected) Typeface.BOLD else Typeface.NORMAL)

        badgeView.bind(answersCount)

        bindSelection(model)
        bindView(model)
    }

    private fun bindSelection(model: SentTaskOptionTabModel) = with(model) {
        // Both branches set elevation and background, so a rebind fully replaces the previous
        // state: selected gives list elevation and a light background, unselected gives zero
        // elevation and the unselected colour.
        if (isSelected) {
            cardView.elevation = R.dimen.list_item_elevation.toDimension(cardView.context)
            cardView.setCardBackgroundColor(R.color.text_light.toColor(cardView.context))
        } else {
            cardView.elevation = 0f
            cardView.setCardBackgroundColor(R.color.background_unselected.toColor(cardView.context))
        }
    }

    /**
     * View title/description.
     */
    private fun bindViewTitle(
        model: SentTaskOptionTabModel, holder: SentTaskOptionTabViewHolder
    ): String = if (!model.isNoResponse) {
        // Regular options wrap the title in the titleOption string; the no-response entry uses its
        // title as it is.
        R.string.titleOption.toString(holder.context, model.title)
    } else {
        model.title
    }

    /**
     * Badge content description.
     */
    private fun bindViewBadge(
        holder: SentTaskOptionTabViewHolder,
        model: SentTaskOptionTabModel,
    ): String = R.plurals.titleReplies.toPlural(holder.context, model.answersCount, model.answersCount)

    /**
     * Sets the content description from the title and the reply count.
     * @param model data model of this view
     */
    private fun bindView(model: SentTaskOptionTabModel) {
        // For example, a title with 3 answers gives the titleOption text, then " .. ", then the
        // titleReplies plural chosen for 3 with 3 as its argument.
        itemView.contentDescription = bindViewTitle(model, this) + " .. " + bindViewBadge(this, model)
    }
}
