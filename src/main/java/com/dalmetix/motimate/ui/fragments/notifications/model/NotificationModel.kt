/*
 * Wraps one Notification as a recycler list item that creates and binds a NotificationViewHolder
 * and carries the row's click callback.
 */
package com.dalmetix.motimate.ui.fragments.notifications.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.model.notifications.Notification
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class NotificationModel(
    val notification: Notification
): RecyclerAdapter.BaseModel<NotificationViewHolder>() {

    /**
     * Declared in the body, so equals and hashCode of this data class compare only notification.
     */
    @Transient var onClickListener: ((NotificationModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = NotificationViewHolder(parent)

    override fun onBind(holder: NotificationViewHolder) = holder.bind(this)

    fun onClickListener(listener: ((NotificationModel) -> Unit)?) = apply { this.onClickListener = listener }

}
