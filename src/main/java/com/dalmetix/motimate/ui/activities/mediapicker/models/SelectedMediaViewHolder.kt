/*
 * Binds one selected media item into a recycler row. A Glide request loads the item's URI into a
 * center-cropped, rounded thumbnail while a pulsing loading view is shown, and the request
 * listener hides that view once the load either succeeds or fails. The video badge and the warning
 * and error markers follow the model. The row's content description and click handlers are also
 * set from the model. bind sets the state of every view anew, so it must run each time the holder
 * is reused.
 */
package com.dalmetix.motimate.ui.activities.mediapicker.models

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemMediaPickerSelectedBinding
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.ui.activities.mediapicker.helpers.MediaScanner
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class SelectedMediaViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemMediaPickerSelectedBinding>(
        binding = ItemMediaPickerSelectedBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) {
    private val imageView by lazy { binding.imageView }
    private val loadingView by lazy { binding.loadingView }
    private val videoView by lazy { binding.videoView }
    private val warningView by lazy { binding.warningView }
    private val errorView by lazy { binding.errorView }
    private val removeButton by lazy { binding.removeButton }
    /**
     * Loaded lazily once per holder and reused each time the loading view is shown.
     */
    private val alphaAnimation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.alpha)
    }

    /**
     * The loading view is shown first and stays visible until the Glide listener calls
     * handleGlideCompletion. That makes the thumbnail request's completion the only thing that
     * hides it.
     */
    fun bind(model: SelectedMediaModel) {
        showLoadingView()
        bindImageView(model = model)
        bindVideoView(model = model)
        bindWarningErrorView(model = model)
        this.bindRemoveButton(model = model)
        this.bindView(model = model)
    }

    private fun bindImageView(model: SelectedMediaModel) {
        Glide.with(context)
            .load(model.media.media.uri)
            .listener(createGlideListener(mediaModel = model))
            .transform(
                CenterCrop(),
                RoundedCorners(
                    R.dimen.mini_button_corner_radius.toDimension(context).toInt()
                )
            )
            .into(imageView)
    }

    private fun bindVideoView(model: SelectedMediaModel) {
        videoView.visibility =
            if (model.media.media.type == MediaScanner.Media.Type.VIDEO) View.VISIBLE
            else View.GONE
    }

    private fun bindWarningErrorView(model: SelectedMediaModel) {
        errorView.visibility = if (model.error != null) View.VISIBLE else View.GONE
        // The error marker takes priority: if the model has both an error and a warning, only the
        // error marker is visible.
        warningView.visibility = if (model.warning != null && model.error == null) View.VISIBLE else View.GONE
    }

    private fun bindRemoveButton(model: SelectedMediaModel) {
        removeButton.setOnClickListener {
            // Each bind replaces the click listener, so a recycled row never invokes an earlier
            // model's callback; a null onRemoveListener makes the tap do nothing.
            model.onRemoveListener?.invoke(model)
        }
    }

    private fun bindView(model: SelectedMediaModel) {
        val mediaType = if (model.media.media.type == MediaScanner.Media.Type.IMAGE) R.string.titlePhoto else R.string.titleVideo
        val context = itemView.context
        val optionSelected = R.string.titleOptionSelected.toString(context, "")
        val warning = if (model.hasWarning) model.warning else ""
        val error = if (model.hasError) model.error else ""
        // Parts are joined with " .. " separators, and an absent warning or error becomes an empty
        // string. For example, a photo without issues yields the photo title, the selected label,
        // and two empty trailing segments.
        itemView.contentDescription = "${mediaType.toString(context)} .. $optionSelected .. $warning .. $error"
        // The accessibility double-tap action goes through removeButton.performClick, so it
        // reaches the same onRemoveListener as a direct tap on the button.
        itemView.setAccessibilityDoubleTapToSuffix(titleId = R.string.titleUnselect) {
            removeButton.performClick()
        }
        itemView.setOnClickListener {
            model.onClickListener?.invoke(model)
        }
    }

    // Loading
    private fun showLoadingView(show: Boolean = true) {
        loadingView.visibility = if (show) View.VISIBLE else View.GONE
        // Clearing the animation when hiding stops the alpha pulse from running on a view that is
        // gone.
        if (show) loadingView.startAnimation(alphaAnimation) else loadingView.clearAnimation()
    }

    // Listener
    private fun handleGlideCompletion(model: SelectedMediaModel): Boolean {
        // The video badge visibility is applied again once loading finishes, using the same model
        // captured by the listener.
        bindVideoView(model = model)
        showLoadingView(show = false)
        // Returning false lets Glide continue its default handling, placing the loaded drawable or
        // its error result into the image view.
        return false
    }

    private fun createGlideListener(mediaModel: SelectedMediaModel): RequestListener<Drawable> =
        object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // Failure and success both end the loading state the same way, so a broken URI
                // never leaves the spinner running.
                return handleGlideCompletion(mediaModel)
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                return handleGlideCompletion(mediaModel)
            }
        }
}
