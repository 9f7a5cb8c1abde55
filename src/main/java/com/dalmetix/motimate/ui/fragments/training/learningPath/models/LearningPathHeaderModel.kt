package com.dalmetix.motimate.ui.fragments.training.learningPath.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * As a data class, equals and hashCode also cover statusHandler, so two models for the same path
 * are equal only when their handlers also compare equal.
 */
data class LearningPathHeaderModel(
    val learningPath: LearningPath,
    val statusHandler: (model: LearningPathHeaderModel, status: Status) -> Unit
) : RecyclerAdapter.BaseModel<LearningPathHeaderViewHolder>() {

    /**
     * Registered action statuses.
     */
    enum class Status {
        REMOVE_FROM_LIST
    }

    /**
     * Creates the view holder.
     *
     * @param parent Parent view.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = LearningPathHeaderViewHolder(parent)

    /**
     * Binds a view holder.
     *
     * @param holder Holder to use.
     */
    override fun onBind(holder: LearningPathHeaderViewHolder) {
        holder.bind(this)
    }
}
