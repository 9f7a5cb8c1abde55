/*
 * Wraps a UserProfile as a recycler item that creates a UserHeaderViewHolder and passes itself to
 * that holder on bind. The phone click callback is attached after construction through the
 * chainable onPhoneClickListener, which returns the same instance.
 */
package com.dalmetix.motimate.ui.fragments.profile.user.models

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.model.common.UserProfile
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * Model for displaying the header information of UserProfile
 */
data class UserHeaderModel(
    val profile: UserProfile
) : RecyclerAdapter.BaseModel<UserHeaderViewHolder>() {
    //region Properties
    var onPhoneClickListener: ((UserProfile) -> Unit)? = null
    //endregion

    //region Model methods
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = UserHeaderViewHolder(parent)

    override fun onBind(holder: UserHeaderViewHolder) = holder.bind(this)
    //endregion

    //region Methods
    fun onPhoneClickListener(onPhoneClickListener: (UserProfile) -> Unit): UserHeaderModel {
        // The listener lives outside the constructor, so data class equality and hashCode compare
        // only the profile and ignore it.
        this.onPhoneClickListener = onPhoneClickListener
        return this
    }
    //endregion
}
