package com.dalmetix.motimate.ui.fragments.today.helpers.models

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dalmetix.motimate.databinding.ItemTodayMenuOptionBinding
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.view.control.RoundedCornersButton
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

import kotlin.reflect.full.staticFunctions

/**
 * Responsible for binding [MenuOptionModel] to UI.
 */
class MenuOptionViewHolder(
	parent: ViewGroup
) : BaseViewHolder<ItemTodayMenuOptionBinding>(
	LayoutInflater.from(parent.context).let { inflater ->
		// Prefer inflate(inflater, parent, attachToParent), fall back to inflate(inflater)
		val inflateWithParent = ItemTodayMenuOptionBinding::class.staticFunctions
			.firstOrNull { it.name == "inflate" && it.parameters.size == 3 }
		/**
		 * Passing false leaves the row unattached, because RecyclerView adds item views to the
		 * parent itself.
		 */
		if (inflateWithParent != null) {
			inflateWithParent.call(inflater, parent, false) as ItemTodayMenuOptionBinding
		} else {
			// first throws NoSuchElementException if no one-argument inflate exists either, so
			// construction fails instead of yielding an unbound holder.
			ItemTodayMenuOptionBinding::class.staticFunctions
				.first { it.name == "inflate" && it.parameters.size == 1 }
				.call(inflater) as ItemTodayMenuOptionBinding
		}
	}
) {
	// Each view is looked up on first access, then cached for the holder's lifetime.
	private val iconView: ImageView by lazy { binding.iconView }
	private val iconBackgroundView: RoundedCornersButton by lazy { binding.iconBackground }
	private val titleView: TextView by lazy { binding.titleView }

	/**
	 * Responsible for binding [MenuOptionModel] to UI.
	 *
	 * @param model Model containing data needed to populate UI.
	 */
	fun bind(model: MenuOptionModel) {
		bindIconView(model)
		titleView.text = model.title.toString(context)
		// The listener is replaced on every bind so a recycled row never runs an earlier model's
		// action.
		itemView.setOnClickListener { model.onClickListener() }
	}

	/**
	 * Loads the icon into the icon view and tints its background.
	 */
	private fun bindIconView(model: MenuOptionModel) {
		val icon: DrawableResource = model.icon
		icon.loadInto(iconView)
		// ColorStateList.valueOf gives every view state the same tint, so pressed and enabled
		// states look identical.
		iconBackgroundView.backgroundTintList = ColorStateList.valueOf(model.backgroundColor.toColor(context))
	}
}
