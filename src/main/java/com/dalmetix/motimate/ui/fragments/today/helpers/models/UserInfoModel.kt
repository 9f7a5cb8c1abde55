package com.dalmetix.motimate.ui.fragments.today.helpers.models

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * Model helper for showing user info in the today menu.
 *
 * @property userProfile User profile needed to fill the user info view.
 * @property onClickListener Action triggered by user pressing on the profile view.
 */
data class UserInfoModel(
	val userProfile: AuthenticatedUserProfile,
	var onClickListener: () -> Unit
) : RecyclerAdapter.BaseModel<UserInfoViewHolder>() {

	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return UserInfoViewHolder(parent)
	}

	/**
	 * onClickListener is a var, and the holder reads it only when the row is clicked, so a
	 * reassignment after binding still takes effect.
	 */
	override fun onBind(holder: UserInfoViewHolder) {
		holder.bind(this)
	}
}
