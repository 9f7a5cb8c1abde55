package com.dalmetix.motimate.ui.fragments.today.helpers.models

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.dalmetix.motimate.databinding.ItemTodayMenuUserInfoBinding
import com.dalmetix.motimate.view.buildingblock.AvatarView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

import kotlin.reflect.full.staticFunctions

/**
 * View holder for binding [UserInfoModel] to the UI.
 */
class UserInfoViewHolder(
	parent: ViewGroup
) : BaseViewHolder<ItemTodayMenuUserInfoBinding>(
	LayoutInflater.from(parent.context).let { inflater ->
		// Prefer inflate(inflater, parent, attachToParent), fall back to inflate(inflater)
		val inflateWithParent = ItemTodayMenuUserInfoBinding::class.staticFunctions
			.firstOrNull { it.name == "inflate" && it.parameters.size == 3 }
		/**
		 * Passing false leaves the row unattached, because RecyclerView adds item views to the
		 * parent itself.
		 */
		if (inflateWithParent != null) {
			inflateWithParent.call(inflater, parent, false) as ItemTodayMenuUserInfoBinding
		} else {
			// first throws NoSuchElementException if no one-argument inflate exists either.
			ItemTodayMenuUserInfoBinding::class.staticFunctions
				.first { it.name == "inflate" && it.parameters.size == 1 }
				.call(inflater) as ItemTodayMenuUserInfoBinding
		}
	}
) {
	private val avatarView: AvatarView by lazy { binding.avatarView }
	private val nameView: TextView by lazy { binding.nameView }

	/**
	 * Binds the provided [model] to the UI.
	 *
	 * @param model Model to be bound.
	 */
	fun bind(model: UserInfoModel) {
		avatarView.bind(AvatarView.Params(model.userProfile.name, model.userProfile.avatarUrl))
		nameView.text = model.userProfile.name
		// model.onClickListener is read when the row is clicked, not when it is bound, so
		// reassigning that var later is picked up without rebinding.
		itemView.setOnClickListener { model.onClickListener() }
	}
}
