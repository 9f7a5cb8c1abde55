/*
 * Wraps one scanned media item as a recycler row model that keeps no selection state of its own:
 * whether it is selected, its place in the selection and its row size are asked of the shared
 * ModelHandler each time they are read. It creates MediaViewHolder rows and sends full binds to
 * bind and lighter refreshes to update.
 */
package com.dalmetix.motimate.ui.activities.mediapicker.models

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.ui.activities.mediapicker.helpers.MediaScanner
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * As a data class, two models are equal when they wrap equal media with the same handler;
 * selection is not part of equality because it lives in the handler.
 */
data class MediaModel(
    val media: MediaScanner.Media,
    val modelHandler: ModelHandler
) : RecyclerAdapter.BaseModel<MediaViewHolder>() {

    /**
     * A null index from the handler means not selected; reading both this and selectedIndex asks
     * the handler twice.
     */
    val isSelected get() = modelHandler.selectionIndex(this) != null
    val selectedIndex get() = modelHandler.selectionIndex(this)
    val itemSize get() = modelHandler.itemSize(this)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        MediaViewHolder(parent)

    override fun onBind(holder: MediaViewHolder) =
        holder.bind(this)

    override fun onUpdate(holder: MediaViewHolder) =
        holder.update(this)

    /**
     * It decides the selection order, the row size and the value MediaViewHolder puts into Glide's
     * cache key for the thumbnail.
     */
    interface ModelHandler {
        fun selectionIndex(model: MediaModel): Int?
        fun toggleSelection(model: MediaModel)
        fun itemSize(model: MediaModel): ItemSize
        fun signature(model: MediaModel): Int
    }

    enum class ItemSize(val columnsCount: Int) {
        SMALL(3), // Square shape 3 items per row
        LARGE(1) // 1 item per row
    }
}
