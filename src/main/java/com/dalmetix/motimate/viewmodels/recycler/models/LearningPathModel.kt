/*
 * Recycler item for one learning path: it creates a LearningPathViewHolder, hands itself to it on
 * bind, and carries a shadow flag and a click callback.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import java.lang.ref.WeakReference

data class LearningPathModel(
    val learningPath: LearningPath,
    val isUsingShadow: Boolean = true
) : RecyclerAdapter.BaseModel<LearningPathViewHolder>() {
    /**
     * Declared in the body, so it is left out of data-class equals, hashCode and copy; held
     * weakly, so the model does not keep the callback alive.
     */
    var onClickListener: WeakReference<((LearningPathModel) -> Unit)>? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return LearningPathViewHolder(parent)
    }

    override fun onBind(holder: LearningPathViewHolder) {
        holder.bind(this)
    }

    fun onClickListener(listener: ((LearningPathModel) -> Unit)): LearningPathModel {
        this.onClickListener = WeakReference(listener)
        return this
    }
}
