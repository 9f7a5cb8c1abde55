/*
 * Wraps a course and its search match as a recycler row: the adapter calls onCreateViewHolder to
 * build a CourseViewHolder, then onBind for a fresh row or onUpdate for a changed one, and each
 * passes this model to the holder. Click handlers attach through chainable setters that return the
 * model itself.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.extensions.logDescription
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.training.CourseSearchResults
import com.dalmetix.motimate.model.training.Tag
import com.dalmetix.motimate.view.status.ProgressView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import java.lang.ref.WeakReference

data class CourseModel(
    val course: Course,
    val searchMatch: CourseSearchResults.Match?,
    val isLocked: Boolean,
    val isUsingShadow: Boolean = true,
    val isUsingNewTag: Boolean = false,
    val isUsingShoppingCartSelection: Boolean = true
) : RecyclerAdapter.BaseModel<CourseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return CourseViewHolder(parent)
    }

    override fun onBind(holder: CourseViewHolder) {
        holder.bind(model = this)
    }

    override fun onUpdate(holder: CourseViewHolder) {
        holder.update(model = this)
    }

    override fun toString(): String {
        return "${this.logDescription()} id=${course.id}, title=${course.title}"
    }

    /**
     * Declared in the class body, so equals, hashCode and copy ignore it, and a copy starts with
     * null. The lambda is held weakly and stays reachable only while something else references it.
     */
    var onClickListener: WeakReference<(CourseModel) -> Unit>? = null
    fun onClickListener(listener: (CourseModel) -> Unit) = this.apply {
        onClickListener = WeakReference(listener)
    }

    var onTagClickListener: WeakReference<(Tag) -> Unit>? = null
    fun onTagClickListener(listener: (Tag) -> Unit) = this.apply {
        onTagClickListener = WeakReference(listener)
    }

    val progressShape: ProgressView.Shape
        get() = when (course.type) {
            Course.Type.COURSE -> ProgressView.Shape.CIRCLE
            Course.Type.PACKAGE -> ProgressView.Shape.HEXAGON
        }

    /**
     * Yields Unknown both when there is no search match and when match returns null for this
     * course.
     */
    fun searchMatcher(): CourseSearchResults.Match.MatchedEntity =
        searchMatch?.match(course) ?: CourseSearchResults.Match.MatchedEntity.Unknown
}
