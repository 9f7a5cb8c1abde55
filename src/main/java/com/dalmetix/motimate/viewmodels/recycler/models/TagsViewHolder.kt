/*
 * Inflates one tags row for a recycler list and fills it from a TagsModel by passing the model's
 * tags and its tag click listener to the shared list builder helper.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.ItemTagsBinding
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import com.dalmetix.motimate.viewmodels.recycler.helpers.TrainingModelsListBuilder

class TagsViewHolder(parent: ViewGroup) : BaseViewHolder<ItemTagsBinding>(ItemTagsBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {

    /**
     * Looked up from the binding on first use and reused by every later bind of this recycled
     * holder.
     */
    private val tagsView by lazy { binding.tagsView }

    fun bind(model: TagsModel) {
        TrainingModelsListBuilder.bindTagsView(
            view = tagsView,
            tags = model.tags,
            listener = model.onTagClickListener
        )
    }
}
