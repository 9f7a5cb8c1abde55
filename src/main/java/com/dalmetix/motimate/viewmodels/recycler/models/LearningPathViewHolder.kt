/*
 * Shows one learning path as a card. Bind stores the model and sets the elevation, cover image,
 * title, assigned badge, start button or progress bar, spoken text and click handling, then
 * registers the holder with the learning path for shopping-cart callbacks. Each cart change calls
 * onShoppingCartChange, which redraws the selection border and check mark for the last bound
 * model. Clicks on the start button and on the whole item both go to the model's weakly held
 * callback.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCart
import com.dalmetix.motimate.databinding.ItemLearningPathBinding
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.utils.ui.DrawableBuilder
import com.dalmetix.motimate.view.control.MediaView
import com.dalmetix.motimate.view.control.RoundedCornersButton
import com.dalmetix.motimate.view.status.HorizontalProgressView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class LearningPathViewHolder(parent: ViewGroup): BaseViewHolder<ItemLearningPathBinding>(ItemLearningPathBinding.inflate(LayoutInflater.from(parent.context), parent, false)), AssignmentsShoppingCart.Observer {
    /**
     * Null until the first bind, so cart callbacks that arrive before then do nothing.
     */
    private var model: LearningPathModel? = null

    /**
     * The binding's root must be a CardView; otherwise the cast throws on first use.
     */
    private val cardView: CardView by lazy { itemView as CardView }
    private val backgroundView: ConstraintLayout by lazy { binding.backgroundView }
    private val borderView: View by lazy { binding.borderView }
    private val selectionView: ImageView by lazy { binding.selectionView }
    private val mediaView: MediaView by lazy { binding.mediaView }
    private val titleView: TextView by lazy { binding.titleView }
    private val assignedView: RoundedCornersButton by lazy { binding.assignedView }
    private val startButton: RoundedCornersButton by lazy { binding.startButton }
    private val progressView: HorizontalProgressView by lazy { binding.progressView }

    override fun onShoppingCartChange(shoppingCart: AssignmentsShoppingCart) {
        model?.let {
            bindSelection(it, shoppingCart.contains(it.learningPath))
        }
    }

    fun bind(model: LearningPathModel) {
        // Stored first so cart callbacks use this model; registration comes last, after every view
        // is set.
        this.model = model

        bindShadow(model)
        bindImage(model)
        bindTitle(model)
        bindAssignedView(model)
        bindStartButton(model)
        bindProgress(model)
        bindView(model)
        bindShoppingCart(model)
    }

    private fun bindShadow(model: LearningPathModel) {
        // Zero elevation removes the card shadow when the model opts out.
        cardView.cardElevation = if (model.isUsingShadow) R.dimen.list_item_elevation.toDimension(context) else 0f
    }

    private fun bindImage(model: LearningPathModel) {
        val coverImage = model.learningPath.coverImage
        // INVISIBLE rather than GONE keeps the image's space in the layout when there is no cover.
        mediaView.visibility = if (coverImage != null) View.VISIBLE else View.INVISIBLE
        coverImage?.let { mediaView.bind(MediaView.Item(it.getSrc())) }
    }

    private fun bindTitle(model: LearningPathModel) {
        titleView.text = model.learningPath.title
    }

    private fun bindAssignedView(model: LearningPathModel) {
        assignedView.visibility = if (model.learningPath.isAssigned()) View.VISIBLE else View.GONE
    }

    /**
     * Builds a rounded-rectangle stroke from the list corner radius and divider width, colored by
     * colorRes, and sets it as the border view's background.
     */
    private fun BaseViewHolder<ItemLearningPathBinding>.setBorder(holder: LearningPathViewHolder, colorRes: Int = R.color.list_border) {
        holder.borderView.background = DrawableBuilder
            .rectangle(R.dimen.list_item_corner_radius.toDimension(holder.context))
            .stroke(R.dimen.divider_width.toDimension(holder.context).toInt(), colorRes.toColor(holder.context))
            .get()
    }

    private fun bindSelection(model: LearningPathModel, inShoppingCart: Boolean) {
        setBorder(this, R.color.standard_blue)

        // The border and check mark show together, only while the path is in the cart.
        borderView.visibility = if (inShoppingCart) View.VISIBLE else View.GONE
        selectionView.visibility = if (!inShoppingCart) View.GONE else View.VISIBLE
    }

    private fun bindStartButton(model: LearningPathModel) {
        // A null isStarted hides both this start button and the progress bar below.
        startButton.visibility = if (model.learningPath.isStarted == false) View.VISIBLE else View.GONE
        startButton.setOnClickListener {
            model.onClickListener?.get()?.invoke(model)
        }
    }

    private fun bindProgress(model: LearningPathModel) {
        progressView.visibility = if (model.learningPath.isStarted == true) View.VISIBLE else View.GONE
        progressView.bind(model.learningPath.progress)
    }

    private fun bindView(model: LearningPathModel) {
        // The spoken text is the learning path label, then the title, then the percent label,
        // which is empty at zero progress.
        itemView.contentDescription = "${learningPathLabel(itemView)} ${model.learningPath.title} .. ${progressLabel(model, itemView)}"
        itemView.setOnClickListener {
            model.onClickListener?.get()?.invoke(model)
        }

        // Only the background view clips its content to its outline.
        itemView.clipToOutline = false
        backgroundView.clipToOutline = true
    }

    private fun learningPathLabel(view: View) = R.string.titleLearningPath.toString(view.context)

    private fun progressLabel(model: LearningPathModel, view: View) = if (model.learningPath.progress == 0f) {
        ""
    } else {
        // Progress is scaled as a fraction and truncated: 0.425 gives 42.
        R.string.titlePercentCompleted.toString(view.context, (model.learningPath.progress * 100).toInt())
    }

    private fun bindShoppingCart(model: LearningPathModel) {
        // Passes this holder in as the observer that receives onShoppingCartChange.
        model.learningPath.observeShoppingCart(this)
    }
}
