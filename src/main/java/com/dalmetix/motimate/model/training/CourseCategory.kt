/*
 * Adapts a JSON category to CategoryModel by wrapping the raw title in a StringResource and the
 * image URL in a DrawableResource.Url.
 */
package com.dalmetix.motimate.model.training

import com.google.gson.annotations.SerializedName
import com.dalmetix.motimate.R
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.utils.resource.StringResource

data class CourseCategory(
    override val id: Long,
    override val subtreeCoursesCount: Int,
    @SerializedName("title") private val titleValue: String,
    private val imageUrl: String?,
) : CategoryModel {
    /**
     * Each read creates a new StringResource.String.
     */
    override val title: StringResource.String
        get() = StringResource.String(titleValue)
    /**
     * A new Url is built on each read, with ic_folder shown when the image fails to load.
     */
    override val image: DrawableResource.Url?
        get() =
            if (this.imageUrl != null) DrawableResource.Url(
                url = this.imageUrl,
                builder = { error(R.drawable.ic_folder) }
            )
            else null
    /**
     * Gives the same result as image != null, without building a Url.
     */
    override val hasImage: Boolean
        get() = imageUrl != null
}
