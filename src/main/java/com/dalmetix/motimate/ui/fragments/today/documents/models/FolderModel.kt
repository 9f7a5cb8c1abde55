/*
 * Wraps one DocumentsFolder as a recycler list item that creates and binds a FolderViewHolder,
 * carrying an optional click callback that is invoked with this model.
 */
package com.dalmetix.motimate.ui.fragments.today.documents.models

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.model.documents.DocumentsFolder
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class FolderModel(val folder: DocumentsFolder) : RecyclerAdapter.BaseModel<FolderViewHolder>() {

    @Transient
    var onClickListener: ((FolderModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = FolderViewHolder(parent)

    override fun onBind(holder: FolderViewHolder) = holder.bind(this)

    /**
     * Returns this model so a listener can be attached inline; passing null clears it.
     */
    fun onClickListener(listener: ((FolderModel) -> Unit)?): FolderModel {
        onClickListener = listener
        return this
    }
}
