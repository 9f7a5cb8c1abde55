/*
 * A view holder for the logo item layout; its bind sets nothing, so the row shows the inflated
 * layout unchanged.
 */
package com.dalmetix.motimate.ui.fragments.today.models

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.ItemTodayLogoBinding
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class LogoViewHolder(parent: ViewGroup) : BaseViewHolder<ItemTodayLogoBinding>(
    ItemTodayLogoBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {

    fun bind(model: LogoModel) { }
}
