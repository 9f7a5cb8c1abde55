/*
 * Describes a user row (display name, avatar URL, ids) with an optional click listener that the
 * UserInfoViewHolder uses for clickability and the disclosure icon.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class UserInfoModel(
    val id: Long,
    val groupId: Long?,
    val name: String,
    val avatarUrl: String?,
    val groupIds: List<Long>?
): RecyclerAdapter.BaseModel<UserInfoViewHolder>() {

    /**
     * Declared outside the constructor, so it is not part of equals, hashCode or copy.
     */
    var onClickListener: ((UserInfoModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = UserInfoViewHolder(parent)

    override fun onBind(holder: UserInfoViewHolder) {
        holder.bind(this)
    }

    /**
     * Returns this, so the listener can be chained onto construction.
     */
    fun onClickListener(listener: ((UserInfoModel) -> Unit)?): UserInfoModel {
        onClickListener = listener
        return this
    }
}
