package com.dalmetix.motimate.viewmodels.recycler.models

import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.model.training.CategoryModel
import com.dalmetix.motimate.model.training.CourseCategory
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * A category tile of Discover or of a category page: image, title, the number of learnings below
 * it and a chevron in the organization's colour. A tap goes to [clickListener].
 */
data class CourseCategoryModel(
    val category: CategoryModel,
    val primaryColor: Int,
) : RecyclerAdapter.BaseModel<CourseCategoryViewHolder>() {

    /**
     * Kept out of the constructor, so equals and hashCode ignore it.
     */
    var clickListener: ((CourseCategoryModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = CourseCategoryViewHolder(parent)

    override fun onBind(holder: CourseCategoryViewHolder) = holder.bind(this)

    companion object {
        fun builder() = Builder()
    }

    /**
     * Builds a list: the headers first, then a tile for the special [category] (such as the editor
     * previews) if one is set, then a tile for each of the [categories].
     */
    class Builder {
        private var primaryColor: Int = Color.BLACK
        private var headers: List<RecyclerAdapter.Model>? = null
        private var category: CategoryModel? = null
        private var categories: List<CourseCategory>? = null
        private var clickListener: ((CourseCategoryModel) -> Unit)? = null
        private var infoHandler: ((Int) -> Unit)? = null

        fun primaryColor(color: Int) = apply { primaryColor = color }

        fun headers(headers: List<RecyclerAdapter.Model>?) = apply { this.headers = headers }

        fun category(category: CategoryModel?) = apply { this.category = category }

        fun categories(categories: List<CourseCategory>?) = apply { this.categories = categories }

        fun clickListener(listener: (CourseCategoryModel) -> Unit) = apply { clickListener = listener }

        /**
         * Receives the number of tiles the list gets.
         */
        fun infoHandler(handler: (Int) -> Unit) = apply { infoHandler = handler }

        fun get(): List<RecyclerAdapter.Model> {
            val tiles = (listOfNotNull(category) + categories.orEmpty()).map { category ->
                CourseCategoryModel(category, primaryColor).also { it.clickListener = clickListener }
            }
            infoHandler?.invoke(tiles.size)
            return headers.orEmpty() + tiles
        }
    }
}
