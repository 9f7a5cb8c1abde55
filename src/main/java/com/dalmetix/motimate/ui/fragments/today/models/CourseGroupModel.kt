/*
 * Recycler list entry for a titled group of course models, with an optional value text and a click
 * listener. The adapter gets a CourseGroupViewHolder from onCreateViewHolder and then passes this
 * model to the holder's bind or update method. The listener setters return the model itself, so
 * they can be chained after construction.
 */
package com.dalmetix.motimate.ui.fragments.today.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class CourseGroupModel(
    val title: String,
    val value: String?,
    val courses: List<RecyclerAdapter.Model>
) : RecyclerAdapter.BaseModel<CourseGroupViewHolder>() {

    interface Listener {
        fun onCourseGroupModelClicked(model: CourseGroupModel)
    }

    /**
     * Declared in the class body, so the data-class equals, hashCode and copy ignore it, and a
     * copy starts with no listener.
     */
    var listener: Listener? = null

    /***********************************************************************************************
     ** RecyclerAdapterModel
     ***********************************************************************************************/
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        CourseGroupViewHolder(parent)

    override fun onBind(holder: CourseGroupViewHolder) {
        holder.bind(this)
    }

    /**
     * Same delegation as onBind, but to the holder's update method.
     */
    override fun onUpdate(holder: CourseGroupViewHolder) {
        holder.update(this)
    }

    /***********************************************************************************************
     ** General
     ***********************************************************************************************/
    fun listener(listener: Listener): CourseGroupModel {
        // Replaces any listener set before, whichever setter was used.
        this.listener = listener
        return this
    }

    fun listener(handler: (CourseGroupModel) -> Unit): CourseGroupModel {
        // Wraps the lambda in a Listener, and the handler receives this model even if the callback
        // is invoked with a different one.
        listener = object : Listener {
            override fun onCourseGroupModelClicked(model: CourseGroupModel) {
                handler(this@CourseGroupModel)
            }
        }
        return this
    }
}
