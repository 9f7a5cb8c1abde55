/*
 * Wraps one Course as a recycler list item. The adapter asks it to create a DeadlineViewHolder and
 * sends bind and update calls on to that holder, which reads the course and the click listener
 * back from this model.
 */
package com.dalmetix.motimate.ui.fragments.today.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.extensions.logDescription
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.models.CourseModel
import java.lang.ref.WeakReference

data class DeadlineModel(
    val course: Course
) : RecyclerAdapter.BaseModel<DeadlineViewHolder>() {
    /**
     * Held through a WeakReference, so the lambda can be garbage-collected if nothing else holds
     * it, and clicks then do nothing.
     */
    var onClickListener: WeakReference<((model: CourseModel) -> Unit)>? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        DeadlineViewHolder(parent)

    override fun onBind(holder: DeadlineViewHolder) = holder.bind(this)

    override fun onUpdate(holder: DeadlineViewHolder) = holder.update(this)

    override fun toString(): String = this.logDescription() + " id=${course.id}, title=${course.title}"

    /**
     * Returns this model so the setter can be chained while the list is built.
     */
    fun onClickListener(listener: (model: CourseModel) -> Unit) = this.apply {
        onClickListener = WeakReference(listener)
    }
}
