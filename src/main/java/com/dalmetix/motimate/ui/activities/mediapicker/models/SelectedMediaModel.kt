/*
 * Row model for an item that has already been picked. It wraps that item's MediaModel and exposes
 * the media's warning and error, so a row can flag problems. The click and remove callbacks are
 * kept in mutable fields, and the chaining setters return the same instance so both can be set
 * inline while the list is built.
 */
package com.dalmetix.motimate.ui.activities.mediapicker.models

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class SelectedMediaModel(
    val media: MediaModel
) : RecyclerAdapter.BaseModel<SelectedMediaViewHolder>() {
    /**
     * Because these are declared in the class body, the listeners take no part in data-class
     * equality, and copy drops them.
     */
    var onClickListener: ((SelectedMediaModel) -> Unit)? = null
    var onRemoveListener: ((SelectedMediaModel) -> Unit)? = null
    val warning get() = media.media.warning
    val error get() = media.media.error
    val hasWarning get() = warning != null
    val hasError get() = error != null
    /**
     * True when either the warning or the error is non-null.
     */
    val hasWarningOrError get() = hasWarning || hasError

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        SelectedMediaViewHolder(parent)

    override fun onBind(holder: SelectedMediaViewHolder) =
        holder.bind(this)

    fun onClickListener(listener: ((SelectedMediaModel) -> Unit)?): SelectedMediaModel {
        onClickListener = listener
        return this
    }

    fun onRemoveListener(listener: ((SelectedMediaModel) -> Unit)?): SelectedMediaModel {
        onRemoveListener = listener
        return this
    }
}
