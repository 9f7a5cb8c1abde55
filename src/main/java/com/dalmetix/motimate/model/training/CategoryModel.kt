/*
 * Common display view of a training category, with id, course count, title and optional image. By
 * default, hasImage follows image and images fit centered.
 */
package com.dalmetix.motimate.model.training

import android.widget.ImageView
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.utils.resource.StringResource

interface CategoryModel {
    val id: Long
    val subtreeCoursesCount: Int
    val title: StringResource
    val image: DrawableResource?
    val hasImage: Boolean
        get() = this.image != null
    val scaleTypeSuggestion: ImageView.ScaleType
        get() = ImageView.ScaleType.FIT_CENTER
}
