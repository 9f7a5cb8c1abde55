/*
 * Inflates the user row layout and fills it from a UserInfoModel: the avatar, the name text, and a
 * disclosure icon and row click that appear only when the model has a listener. The companion
 * gives the row's height from dimension resources.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemUserInfoBinding
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.view.buildingblock.AvatarView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class UserInfoViewHolder(parent: ViewGroup):
    BaseViewHolder<ItemUserInfoBinding>(ItemUserInfoBinding.inflate(
        LayoutInflater.from(parent.context), parent, false)
    ) {

    private val avatarView by lazy {
        binding.avatarView
    }
    private val nameView by lazy {
        binding.nameView
    }

    private val disclosureView by lazy {
        binding.disclosureIcon
    }

    fun bind(model: UserInfoModel) {
        // Avatar
        avatarView.bind(
            AvatarView.Params(
                model.name,
                model.avatarUrl
            )
        )

        // Name
        nameView.text = model.name

        // Disclosure
        disclosureView.visibility = if (model.onClickListener == null) View.GONE else View.VISIBLE

        // Click listener
        itemView.setOnClickListener(null)
        // Holders are reused across rows, so the last model's listener and clickable flag are
        // reset; setOnClickListener makes the row clickable again only when a listener exists.
        itemView.isClickable = false
        model.onClickListener?.let { listener ->
            itemView.setOnClickListener {
                listener(model)
            }
        }
    }

    companion object {
        /**
         * Icon height plus medium padding above and below, e.g. 40 + 2 × 12 = 64.
         */
        fun intrinsicHeight(context: Context): Float =
            R.dimen.list_item_icon_height.toDimension(context) +
                    (R.dimen.list_item_padding_medium.toDimension(context) * 2)
    }

}
