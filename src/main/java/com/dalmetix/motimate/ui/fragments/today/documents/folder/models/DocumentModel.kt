/*
 * Wraps one DocumentFile as a recycler list item that creates and binds a DocumentViewHolder and
 * carries an optional click callback that is invoked with this model.
 */
package com.dalmetix.motimate.ui.fragments.today.documents.folder.models

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.model.documents.DocumentFile
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class DocumentModel(val document: DocumentFile) : RecyclerAdapter.BaseModel<DocumentViewHolder>() {

    /**
     * Declared in the class body, so the listener is left out of the data class's equals, hashCode
     * and copy.
     */
    @Transient
    var onClickListener: ((DocumentModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = DocumentViewHolder(parent)

    override fun onBind(holder: DocumentViewHolder) = holder.bind(this)

    fun onClickListener(listener: ((DocumentModel) -> Unit)?): DocumentModel {
        onClickListener = listener
        return this
    }
}
