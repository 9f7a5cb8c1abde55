/*
 * Shows one account row of the side menu from an AccountModel. The public bind calls private
 * binders in a fixed order, and each binder sets one child view from the model. Row taps and
 * delete taps pass model.data to the model's listeners. Every binder sets both the shown and the
 * hidden state, because a recycled holder still carries the last row's values.
 */
package com.dalmetix.motimate.view.control.sidemenuview.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemSideMenuAccountBinding
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toDrawable
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.view.helpers.LogoDrawable
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

/**
 * The row is inflated with attachToRoot false, because the RecyclerView attaches item views
 * itself.
 */
class AccountViewHolder(parent: ViewGroup) : BaseViewHolder<ItemSideMenuAccountBinding>(
    ItemSideMenuAccountBinding.inflate(LayoutInflater.from(parent.context), parent, false)
)  {

    /**
     * Each child view is read from the binding once per holder and reused on every later bind.
     */
    private val logoView by lazy {
        binding.logoView
    }

    private val titleView by lazy {
        binding.titleView
    }

    private val selectedView by lazy {
        binding.selectedView
    }

    private val deleteButton by lazy {
        binding.deleteButton
    }

    private val signedOutView by lazy {
        binding.signedOutView
    }

    private val expiredView by lazy {
        binding.expiredView
    }

    /**
     * bindAccessibilityViews must come after bindTitleView, because it reads the title text that
     * bindTitleView has just set.
     */
    fun bind(model: AccountModel) {
        bindView(model)
        bindLogoView(model)
        bindTitleView(model)
        bindSelectedView(model)
        bindDeleteButton(model)
        bindSignedOutView(model)
        bindExpiredView(model)
        bindAccessibilityViews(model)
    }

    private fun bindView(model: AccountModel) {
        itemView.apply {
            // Setting null for an unselected row clears a selected background left over from the
            // row's previous bind.
            background = if (model.selected) R.drawable.background_side_menu_selected.toDrawable(context) else null

            // The listener is replaced on each bind, so a tap reports the data of the current
            // model, not of an earlier one.
            setOnClickListener {
                model.onClickListener.invoke(model.data)
            }

            // Padding is set after the background, because assigning a background drawable can
            // replace the view's padding.
            setPadding(
                R.dimen.list_item_padding_medium.toDimension(context).toInt(),
                R.dimen.list_item_padding_medium_large.toDimension(context).toInt(),
                R.dimen.list_item_padding_medium.toDimension(context).toInt(),
                R.dimen.list_item_padding_medium_large.toDimension(context).toInt())
        }
    }

    private fun bindLogoView(model: AccountModel) {
        logoView.apply {
            // If the organization gives no logo background color, the light background color is
            // used instead. The drawable size comes from the logo view's layout width.
            val logoDrawable = LogoDrawable.Builder(context)
                .url(model.data.organization.assets.logo)
                .backgroundColor(model.data.organization.colors.logoBackgroundColor
                    ?: R.color.background_light.toColor(context))
                .organizationName(model.data.organization.name)
                .sizePx(layoutParams.width)
                .cornerRadius(R.dimen.small_button_corner_radius)
                .strokeWidth(R.dimen.divider_width)
                .borderColorId(R.color.rounded_button_background_light)
                .get()

            // The view's corner radius uses the same dimension as the drawable, so the clip
            // matches the drawn shape.
            cornerRadius = R.dimen.small_button_corner_radius.toDimension(context)
            setImageDrawable(logoDrawable)

            // An expired session removes the shadow, so only active accounts appear raised.
            elevation = if (!model.data.expiredSession) R.dimen.list_item_elevation.toDimension(context) else 0f
        }
    }

    private fun bindTitleView(model: AccountModel) {
        titleView.text = model.data.organization.name
    }

    private fun bindSelectedView(model: AccountModel) {
        selectedView.visibility = if (model.selected) View.VISIBLE else View.GONE
    }

    private fun bindDeleteButton(model: AccountModel) {
        deleteButton.apply {
            // The listener is optional, so tapping the button does nothing when the model has no
            // deleteListener.
            visibility = if (model.showDeleteButton) View.VISIBLE else View.GONE

            setOnClickListener {
                model.deleteListener?.invoke(model.data)
            }
        }
    }

    private fun bindSignedOutView(model: AccountModel) {
        signedOutView.visibility = if (model.data.expiredSession) View.VISIBLE else View.GONE
    }

    private fun bindExpiredView(model: AccountModel) {
        expiredView.visibility = if (model.data.expiredSession) View.VISIBLE else View.GONE
    }

    private fun bindAccessibilityViews(model: AccountModel) {
        // A selected row reads as title, then " .. ", then the selected label. For title "Team A"
        // this gives "Team A .. " plus that label. An unselected row reads only the title.
        itemView.contentDescription =
            if (model.selected) "${titleView.text} .. ${R.string.titleOptionSelected.toString(context, "")}" else titleView.text
    }
}
