/*
 * Fills one course category tile from its model: the category's title, its subtree course count as
 * a plural text, and a media view and chevron coloured with the model's primary colour.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemCourseCategoryBinding
import com.dalmetix.motimate.extensions.toPlural
import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.view.control.MediaView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

/**
 * Shows a [CourseCategoryModel]; without an image the tile shows the primary colour.
 */
class CourseCategoryViewHolder(parent: ViewGroup) : BaseViewHolder<ItemCourseCategoryBinding>(
    binding = ItemCourseCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) {

    fun bind(model: CourseCategoryModel) {
        val category = model.category
        binding.titleView.text = category.title.toString(context)
        val count = category.subtreeCoursesCount
        binding.countView.text = R.plurals.courses.toPlural(context, count, count)
        // The image is marked not important for accessibility, so the tile is described by its
        // title and count.
        binding.mediaView.bind(MediaView.Item(
            resource = category.image,
            scaleType = category.scaleTypeSuggestion,
            backgroundColor = if (category.hasImage) null else ColorResource.Color(model.primaryColor),
            importantForAccessibility = false
        ))
        // The chevron takes the same primary colour that fills the tile when there is no image.
        binding.chevron.imageTintList = ColorStateList.valueOf(model.primaryColor)
        // The listener is set again on every bind, so a recycled holder never keeps the previous
        // row's model; with no listener, a click does nothing.
        itemView.setOnClickListener { model.clickListener?.invoke(model) }
    }
}
