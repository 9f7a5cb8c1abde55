/*
 * Inflates the document item layout and fills its DocumentsView from a DocumentModel, labelling
 * each document's action as remove and forwarding removals to the model's delete listener.
 */
package com.dalmetix.motimate.view.control.editorcontentview.models

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemDocumentBinding
import com.dalmetix.motimate.view.control.DocumentsView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class DocumentViewHolder(parent: ViewGroup) : BaseViewHolder<ItemDocumentBinding>(
        ItemDocumentBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {

    private val documentsContainer: DocumentsView by lazy { binding.documentsContainer }

    fun bind(model: DocumentModel) {
        bindDocuments(model)
    }

    private fun bindDocuments(model: DocumentModel) {
        documentsContainer.bind {
            files(model.documents)
            documentAction(R.string.remove)
            listener(object : DocumentsView.Listener {
                override fun onDocumentRemove(document: DocumentsView.Document) {
                    // The model's listener is read when a removal fires, not at bind time, so a
                    // listener set later still applies; if it is null the removal is dropped.
                    model.deleteListener?.invoke(document)
                }
            })
        }
    }
}
