/*
 * Holds the views of one group row and fills them from a GroupModel: the icon is hidden, the name
 * and member count are set, and the favorite views and disclosure arrow are shown or hidden by
 * flags. bind must run for each model shown, since it also replaces the row's click handler.
 */
package com.dalmetix.motimate.ui.fragments.pulse.settings.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemPulseSettingsGroupBinding
import com.dalmetix.motimate.extensions.toPlural
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class GroupViewHolder(binding: ItemPulseSettingsGroupBinding): BaseViewHolder<ItemPulseSettingsGroupBinding>(binding = binding) {

    /**
     * Inflates without attaching to parent, because the recycler adds the row view itself.
     */
    constructor(parent: ViewGroup) : this(binding = ItemPulseSettingsGroupBinding.inflate(
        LayoutInflater.from(parent.context), parent, false)
    )

    private val iconView by lazy { binding.iconView }
    private val nameView by lazy { binding.nameView }
    private val favoriteIcon by lazy { binding.favoriteIcon }
    private val favoriteView by lazy { binding.favoriteView }
    private val membersView by lazy { binding.membersView }
    private val disclosureView by lazy { binding.disclosureIcon }

    fun bind(model: GroupModel) {
        bindIcon(model = model)
        bindName(model = model)
        bindFavorite(model = model)
        bindMembers(model = model)
        bindDisclosure(model = model)

        // Set again on every bind so a recycled row calls its current model's callback; a null
        // callback makes the click do nothing.
        itemView.setOnClickListener { model.onClickListener?.invoke(model) }
    }

    private fun bindIcon(model: GroupModel) {
        iconView.visibility = View.GONE
    }

    private fun bindName(model: GroupModel) {
        nameView.text = model.group.name
    }

    private fun bindFavorite(model: GroupModel) {
        // Both favorite views follow wallFavorite together, and GONE removes them from the layout
        // instead of leaving blank space.
        favoriteIcon.visibility = if (model.group.wallFavorite) View.VISIBLE else View.GONE
        favoriteView.visibility = if (model.group.wallFavorite) View.VISIBLE else View.GONE
    }

    private fun bindMembers(model: GroupModel) {
        val membersCount = model.group.membersCount
        membersView.text = R.plurals.membersCount.toPlural(context, membersCount, membersCount)
    }

    private fun bindDisclosure(model: GroupModel) {
        disclosureView.visibility = if (model.showDetailsDisclosure) View.VISIBLE else View.GONE
    }
}
