/*
 * Inflates the button item layout and renders a ButtonModel into it. The explanation goes to
 * titleView, the action label to actionView, accessibility text to the item, and size, colors and
 * padding come from the appearance. bind runs four steps in a fixed order, and bindView must
 * follow bindTitle and bindAction because it reads the texts they set. The holder also reacts to
 * network status by enabling the action only while online.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.databinding.ItemButtonBinding
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class ButtonViewHolder(parent: ViewGroup) : BaseViewHolder<ItemButtonBinding>(
    binding = ItemButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false),
), NotificationCenter.StatusObserver {

    private val titleView by lazy { binding.titleView }
    private val actionView by lazy { binding.actionView }

    /**
     * bind does not touch isEnabled, so the last reported status carries over when the holder is
     * rebound.
     */
    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        actionView.isEnabled = status.isOnline
    }

    fun bind(model: ButtonModel) = with(model) {
        bindTitle(model)
        bindAction(model)
        bindView(model)
        bindAppearance(model)
    }

    private fun bindTitle(model: ButtonModel) {
        if (model.explanation != null) with(model.explanation) {
            titleView.text = this.toString(titleView.context)
            titleView.visibility = View.VISIBLE
        } else { titleView.text = null; titleView.visibility = View.GONE }
        // Without an action the title takes the click, so the row can still be tapped; otherwise
        // the listener is cleared because recycled holders keep their old one.
        if (model.action == null) titleView.setOnClickListener { model.onClickListener?.invoke(model) }
        else titleView.setOnClickListener(null)
    }

    private fun bindAction(model: ButtonModel) {
        if (model.action != null) with (model.action) {
            actionView.text = this.toString(actionView.context)
            actionView.visibility = View.VISIBLE
        } else { actionView.text = null; actionView.visibility = View.GONE }
        // Set even when actionView is GONE, because bindView triggers it through performClick.
        actionView.setOnClickListener { model.onClickListener?.invoke(model) }
    }

    private fun bindView(model: ButtonModel) {
        itemView.contentDescription = titleView.text
        // A double tap runs actionView.performClick, which reaches the listener set in bindAction.
        itemView.setAccessibilityDoubleTapToSuffix(actionView.text.toString()) { _ -> actionView.performClick() }
    }

    /**
     * Every branch sets the style, colors, size and padding again, because a recycled holder still
     * has the values from its previous model.
     */
    private fun bindAppearance(model: ButtonModel) {
        when (model.appearance) {
            ButtonModel.Appearance.BRANDED_LARGE -> {
                actionView.setTextAppearance(R.style.BrandedButton_Large)
                // Explicit colors are applied after setTextAppearance, so they override what the
                // style sets.
                if (model.textColor != null) actionView.setTextColor(model.textColor.toColor(actionView.context))
                if (model.backgroundColor != null) {
                    actionView.setBackgroundTintList(
                        android.content.res.ColorStateList.valueOf(
                            model.backgroundColor.toColor(actionView.context)
                        )
                    )
                }
                with(actionView.layoutParams) {
                    width = 0
                    height = R.dimen.large_button_height.toDimension(actionView.context).toInt()
                }
            }
            else -> {
                // DEFAULT and TIGHT both use fixed faded colors and ignore the model's textColor
                // and backgroundColor.
                actionView.setTextAppearance(R.style.RoundedButton_Medium)
                with(actionView.context) {
                    actionView.setTextColor(R.color.text_faded.toColor(this))
                    actionView.setBackgroundTintList(ColorStateList.valueOf(
                        R.color.rounded_button_background_light.toColor(this)
                    ))
                }
                with(actionView.layoutParams) {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = R.dimen.medium_button_height.toDimension(actionView.context).toInt()
                }
            }
        }

        val largePadding = R.dimen.list_item_padding_large.toDimension(itemView.context).toInt()
        val mediumPadding = R.dimen.list_item_padding_medium.toDimension(itemView.context).toInt()
        val smallMarginInPx = R.dimen.default_horizontal_margin_small.toDimension(itemView.context).toInt()

        // These are applied to itemView as padding, not margins; for example, TIGHT gives large
        // horizontal and medium vertical padding.
        val (horizontalMargin, verticalMargin) = when (model.appearance) {
            ButtonModel.Appearance.DEFAULT -> largePadding to largePadding
            ButtonModel.Appearance.TIGHT -> largePadding to mediumPadding
            ButtonModel.Appearance.BRANDED_LARGE -> smallMarginInPx to smallMarginInPx
        }

        itemView.setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
    }

}
