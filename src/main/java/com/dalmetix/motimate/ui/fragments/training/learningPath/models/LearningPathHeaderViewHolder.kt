/*
 * Binds a LearningPathHeaderModel into the learning path header row. bind fills three parts in
 * turn: the cover image in a MediaView, a progress bar that shows only once the path is started,
 * and a spoken label made of a title and a percentage. The image's completion handler, not bind
 * itself, may ask the model's statusHandler to remove the row.
 */
package com.dalmetix.motimate.ui.fragments.training.learningPath.models

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemLearningPathDetailsHeaderBinding
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.view.control.MediaView
import com.dalmetix.motimate.view.status.HorizontalProgressView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class LearningPathHeaderViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemLearningPathDetailsHeaderBinding>(
        ItemLearningPathDetailsHeaderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) {

    /**
     * Read from the binding on first use, then kept for every later bind of this recycled holder.
     */
    private val mediaView: MediaView by lazy { binding.mediaView }
    private val progressView: HorizontalProgressView by lazy { binding.progressView }

    /**
     * Binds display data.
     */
    fun bind(model: LearningPathHeaderModel) {
        bindImage(model)
        bindProgress(model)
        bindView(model)
    }

    /**
     * Binds image data.
     */
    private fun bindImage(model: LearningPathHeaderModel) {
        // Asks for removal from the list when the path is not displayable with the loaded cover state.
        mediaView.bind(
            MediaView.Item(
                url = model.learningPath.coverImage?.getSrc(),
                completionHandler = { displayable, _ ->
                    if (!model.learningPath.isDisplayable(displayable)) {
                        // Passes this same model back so the owner can tell which row to drop.
                        model.statusHandler(model, LearningPathHeaderModel.Status.REMOVE_FROM_LIST)
                    }
                }
            )
        )
    }

    /**
     * Binds progress.
     */
    private fun bindProgress(model: LearningPathHeaderModel) {
        // The bar is hidden for paths not started, but the value below is still bound.
        progressView.isVisible = model.learningPath.isStarted
        progressView.bind(model.learningPath.progress)
    }

    /**
     * Binds view details.
     *
     * @return Data to bind.
     */
    private fun bindViewTitle() = R.string.titleLearningPath.toString(context)
    /**
     * Progress is a fraction. For example, 0.456 becomes 45.6, and toInt truncates that to 45 for
     * the percentage string.
     */
    private fun bindViewProgress(model: LearningPathHeaderModel) =
        R.string.titlePercentCompleted.toString(
            context,
            (model.learningPath.progress * 100).toInt()
        )

    private fun bindView(model: LearningPathHeaderModel) {
        // Sets the accessibility label as the title, then " .. ", then the completed-percentage
        // text.
        itemView.contentDescription = bindViewTitle() + " .. " + bindViewProgress(model)
    }
}
