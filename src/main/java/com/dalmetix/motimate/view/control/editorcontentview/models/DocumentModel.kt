/*
 * Represents a document list as one recycler item; on bind it passes itself to a
 * DocumentViewHolder, which reads the list and the optional delete listener.
 */
package com.dalmetix.motimate.view.control.editorcontentview.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.view.control.DocumentsView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class DocumentModel(val documents: List<DocumentsView.Document>
): RecyclerAdapter.BaseModel<DocumentViewHolder>() {

    /**
     * This is not a constructor property, so data-class equals, hashCode and copy ignore it, and a
     * copy starts with it null.
     */
    var deleteListener: ((DocumentsView.Document) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return DocumentViewHolder(parent)
    }

    override fun onBind(holder: DocumentViewHolder) {
        holder.bind(this)
    }

    fun deleteListener(listener: ((DocumentsView.Document) -> Unit)?): DocumentModel {
        deleteListener = listener
        return this
    }
}
