/*
 * Describes the profile header row for the recycler adapter: it carries the user's name, avatar
 * URL, whether the avatar may be changed, and a tint color. It creates a UserInfoViewHolder and
 * binds that holder with itself.
 */
package com.dalmetix.motimate.ui.fragments.profile.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class UserInfoModel(
    val name: String,
    val avatarUrl: String?,
    val allowChangingAvatar: Boolean,
    val primaryColor: Int,
) : RecyclerAdapter.BaseModel<UserInfoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return UserInfoViewHolder(parent)
    }

    override fun onBind(holder: UserInfoViewHolder) {
        holder.bind(this)
    }

    interface Listener {
        fun onUserInfoAvatarLoadingStatusChanged(isLoading: Boolean)
        fun onUserInfoAvatarUrlClicked(model: UserInfoModel)
    }

    /**
     * Declared in the class body, so it is left out of equals, hashCode and copy; a copied model
     * has no click handler.
     */
    var onAvatarUrlClicked: ((UserInfoModel) -> Unit)? = null
    /**
     * Returns this model via apply, so the handler can be set in a chain while building the list.
     */
    fun onAvatarUrlClicked(listener: (UserInfoModel) -> Unit) = apply {
        onAvatarUrlClicked = listener
    }
}
