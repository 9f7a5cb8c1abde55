package com.dalmetix.motimate.ui.fragments.today.helpers.models

import android.graphics.drawable.Drawable
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * Model helper for displaying a single menu option inside a [RecyclerView]
 *  via [RecyclerAdapter].
 *
 * It is bound to a [MenuOptionViewHolder].
 *
 * @property icon Icon displayed by [iconView][MenuOptionViewHolder.iconView].
 * @property title Title displayed by [titleView][MenuOptionViewHolder.titleView].
 * @property backgroundColor Background tint of
 *  [MenuOptionViewHolder.iconBackgroundView], shown behind the icon.
 * @property onClickListener Function invoked when user click the [itemView][MenuOptionViewHolder.itemView].
 */
data class MenuOptionModel(
	val icon: DrawableResource,
	val title: StringResource,
	val backgroundColor: ColorResource,
	val onClickListener: () -> Unit
) : RecyclerAdapter.BaseModel<MenuOptionViewHolder>() {

	/**
	 * Secondary constructor for creating [MenuOptionModel] from icon and text resources.
	 */
	constructor(
		@DrawableRes iconId: Int,
		@StringRes titleId: Int,
		@ColorRes backgroundId: Int,
		listener: () -> Unit
	) : this(
		DrawableResource.Resource(iconId),
		StringResource.Resource(titleId),
		ColorResource.Resource(backgroundId),
		listener
	)

	/**
	 * Secondary constructor for creating [MenuOptionModel] with actual drawable and String.
	 */
	constructor(
		icon: Drawable,
		title: String,
		backgroundColor: Int,
		listener: () -> Unit
	) : this(
		DrawableResource.Drawable(icon),
		StringResource.String(title),
		ColorResource.Color(backgroundColor),
		listener
	)

	/**
	 * Secondary constructor for creating [MenuOptionModel] with icon url and text.
	 */
	constructor(
		icon: String?,
		@DrawableRes placeholderId: Int?,
		title: String,
		backgroundColor: Int,
		listener: () -> Unit
	) : this(
		DrawableResource.Url(icon, null, placeholderId),
		StringResource.String(title),
		ColorResource.Color(backgroundColor),
		listener
	)

	/**
	 * Each model creates its own holder type; the new holder shows nothing until onBind fills it.
	 */
	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return MenuOptionViewHolder(parent)
	}

	/**
	 * Every property is rebound here, so a recycled holder drops the previous model's icon, title,
	 * tint and click action.
	 */
	override fun onBind(holder: MenuOptionViewHolder) {
		holder.bind(this)
	}
}
