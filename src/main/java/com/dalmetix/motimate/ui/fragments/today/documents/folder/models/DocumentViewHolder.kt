/*
 * Fills one inflated document row from a DocumentModel: an icon picked by file extension, the name
 * as title, and a click that forwards the model to its listener.
 */
package com.dalmetix.motimate.ui.fragments.today.documents.folder.models

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import android.view.LayoutInflater

import com.dalmetix.motimate.databinding.ItemDocumentDocumentBinding
import com.dalmetix.motimate.extensions.iconForDocumentExtension
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class DocumentViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemDocumentDocumentBinding>(
        binding = ItemDocumentDocumentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {

    private val iconView: ImageView by lazy { binding.iconView }

    private val titleView: TextView by lazy { binding.titleView }

    fun bind(model: DocumentModel) {
        iconView.setImageDrawable(context.iconForDocumentExtension(model.document.extension))
        titleView.text = model.document.name

        // Screen readers hear the extension before the name, for example "pdf, Handbook".
        itemView.contentDescription = model.document.extension + ", " + model.document.name
        // The listener is read at click time, so one set after binding still fires; when it is
        // null the click does nothing.
        itemView.setOnClickListener { model.onClickListener?.invoke(model) }
    }
}
