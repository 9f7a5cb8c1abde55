/*
 * Shows one media thumbnail in the picker list. bind does the full setup: it starts the loading
 * pulse, then loads the image through Glide, and Glide's listener hides the loader and shows the
 * error overlay if the load fails. update refreshes only the selection badge and overlay, and
 * updateImage reloads only the thumbnail. A tap toggles selection through the model's handler
 * unless the load failed, and the accessibility text is rebuilt after each toggle.
 */
package com.dalmetix.motimate.ui.activities.mediapicker.models

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemMediaPickerBinding
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.ui.activities.mediapicker.helpers.MediaScanner
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

import kotlin.reflect.full.staticFunctions

class MediaViewHolder(
    parent: ViewGroup
) : BaseViewHolder<ItemMediaPickerBinding>(
    // Prefer inflate(inflater, parent, attachToParent), fall back to inflate(inflater)
    LayoutInflater.from(parent.context).let { inflater ->
        val inflateWithParent = ItemMediaPickerBinding::class.staticFunctions
            .firstOrNull { it.name == "inflate" && it.parameters.size == 3 }
        /**
         * The lookup is done by reflection on the binding's static functions; if neither overload
         * exists, first throws and the holder cannot be built.
         */
        if (inflateWithParent != null) {
            // attachToParent is false because the RecyclerView attaches its rows itself; passing
            // the parent still gives the row its layout params.
            inflateWithParent.call(inflater, parent, false) as ItemMediaPickerBinding
        } else {
            ItemMediaPickerBinding::class.staticFunctions
                .first { it.name == "inflate" && it.parameters.size == 1 }
                .call(inflater) as ItemMediaPickerBinding
        }
    }
) {

    private val imageView by lazy { binding.imageView }
    private val badgeView by lazy { binding.badgeView }
    private val videoView by lazy { binding.videoView }
    private val loadingView by lazy { binding.loadingView }
    private val overlayView by lazy { binding.overlayView }
    private val errorOverlayView by lazy { binding.errorOverlay }

    // Loaded once per holder and reused for every loading pulse.
    private val alphaAnimation by lazy {
        AnimationUtils.loadAnimation(
            context,
            R.anim.alpha
        )
    }

    // The loading view is shown before Glide starts, because the Glide listener hides it and may
    // run before into returns. bindView comes last and installs the click listener for this model.
    fun bind(model: MediaModel) {
        showLoadingView()
        bindOverlayView(model)
        bindImageView(model)
        bindBadgeView(model)
        bindVideoView(model)
        bindView(model)
    }

    // Leaves the image, the video marker and the click listener untouched, so it changes only the
    // views that depend on selection.
    fun update(model: MediaModel) {
        bindBadgeView(model)
        bindOverlayView(model)
    }

    fun updateImage(model: MediaModel) {
        bindImageView(model)
    }

    private fun bindOverlayView(model: MediaModel) {
        overlayView.visibility = if (model.isSelected) View.VISIBLE else View.GONE
    }

    // SMALL cells crop the image to fill the square, while LARGE cells fit the whole image inside
    // the view.
    private fun bindImageView(model: MediaModel) {
        val transformations: List<Transformation<Bitmap>> = when (model.itemSize) {
            MediaModel.ItemSize.SMALL -> listOf(CenterCrop())
            MediaModel.ItemSize.LARGE -> listOf(CenterInside())
        }

        // The handler's signature becomes part of Glide's cache key, so a new value forces a fresh
        // load instead of reusing the cached result for the same uri.
        Glide.with(context)
            .load(model.media.uri)
            .listener(createGlideListener(model))
            .signature(ObjectKey(model.modelHandler.signature(model)))
            .transform(*transformations.toTypedArray())
            .into(imageView)
    }

    private fun bindBadgeView(model: MediaModel) {
        // An unselected item maps to -1, so the badge gets 0. Selection index 0 is shown as 1,
        // which makes the badge number one-based.
        val selectedIndex = model.selectedIndex ?: -1
        badgeView.visibility = if (model.isSelected) View.VISIBLE else View.GONE
        badgeView.bind(selectedIndex + 1)
    }

    private fun bindVideoView(model: MediaModel) {
        // This runs again when a Glide load completes.
        videoView.visibility = if (model.media.type == MediaScanner.Media.Type.VIDEO) View.VISIBLE else View.GONE
    }

    private fun bindView(model: MediaModel) = itemView.run {
        this@MediaViewHolder.updateAccessibilityDescriptions(model)
        // Each bind replaces the earlier listener with one that captures the current model.
        setOnClickListener {
            // An item whose thumbnail failed to load cannot be selected.
            if (errorOverlayView.visibility == View.VISIBLE) return@setOnClickListener

            model.modelHandler.toggleSelection(model)
            // The descriptions are rebuilt after the toggle and read isSelected again from the
            // handler, so they show whatever state it now reports.
            this@MediaViewHolder.updateAccessibilityDescriptions(model)
        }
    }

    // Passing true shows the view and starts the alpha pulse; passing false hides the view and
    // stops the animation.
    private fun showLoadingView(show: Boolean = true) {
        loadingView.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            loadingView.startAnimation(alphaAnimation)
        } else {
            loadingView.clearAnimation()
        }
    }

    private fun showErrorOverlay(show: Boolean = true) {
        errorOverlayView.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun updateAccessibilityDescriptions(model: MediaModel) = itemView.run {
        val media = if (model.media.type == MediaScanner.Media.Type.IMAGE) {
            R.string.titlePhoto
        } else {
            R.string.titleVideo
        }

        val selectionDescription = if (model.isSelected)
            R.string.titleOptionSelected.toString(context,"") else ""

        // The type label comes first and the selection label follows it, so an unselected item
        // ends with the separator and nothing after it.
        contentDescription = "${media.toString(context)} .. $selectionDescription"
        // The double-tap hint names the action the next tap will take. That action calls
        // performClick, which runs the same toggle path as a touch.
        setAccessibilityDoubleTapToSuffix(
            if (model.isSelected) R.string.titleUnselect else R.string.titleSelect
        ) {
            performClick()
        }
    }

    // Returns false so that Glide still applies the resource, or its error handling, to the target
    // itself.
    private fun onGlideCompletion(model: MediaModel, error: Boolean = false): Boolean {
        bindVideoView(model)
        showLoadingView(false)
        showErrorOverlay(error)
        return false
    }

    private fun createGlideListener(mediaModel: MediaModel) =
        object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                return onGlideCompletion(mediaModel, true)
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                return onGlideCompletion(mediaModel)
            }
        }
}
