/*
 * Shows one GIF in an editor list: it sizes the image view to the GIF's proportions, loads it with
 * Glide and wires the delete button to the model's callback. bindImage retries through post until
 * the item's parent has been measured, because the height is derived from the measured width. The
 * loaded flag ties the two parts together: it is cleared when a load starts and set by the Glide
 * listener when the load ends, and its observer switches the loading indicator and delete button.
 */
package com.dalmetix.motimate.view.control.editorcontentview.models

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemGifBinding
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import kotlin.properties.Delegates

class GifViewHolder(parent: ViewGroup) : BaseViewHolder<ItemGifBinding>(
    ItemGifBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) {

    private val imageView: ImageView by lazy { binding.imageView }
    internal val deleteButton: ImageButton by lazy { binding.deleteButton }
    internal val loadingView: ImageView by lazy { binding.loadingView }

    /**
     * Loaded once per holder and reused by every rebind.
     */
    private val alphaAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.alpha)

    /**
     * The observer runs on every assignment, even when the value does not change, so setting false
     * again restarts the pulse. The initial false does not run it, so the views keep their layout
     * state until the first bind.
     */
    private var loaded: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (newValue) loadingView.clearAnimation() else loadingView.startAnimation(alphaAnimation)
        loadingView.visibility = if (newValue) View.INVISIBLE else View.VISIBLE
        deleteButton.visibility = if (newValue) View.VISIBLE else View.GONE
    }

    fun bind(model: GifModel) {
        bindImage(model)
        bindDeleteButton(model)
    }

    private fun bindImage(model: GifModel) {
        // The image height depends on the measured width, so wait for layout first
        if (!isSizeValid) imageView.apply {
            // Each retry is queued on the view's message queue and runs after the current pass,
            // repeating until isSizeValid becomes true.
            post { bindImage(model) }
        } else {
            // Restarts the loading animation and hides the delete button until this load finishes.
            loaded = false
            val width = imageView.measuredWidth
            // Scales the width by dims[1]/dims[0]; for example, width 300 with dims [200, 100]
            // gives 300 * 100 / 200 = 150.
            val imageHeight = width.toFloat() * model.gif.gif.dims[1].toFloat() / model.gif.gif.dims[0].toFloat()
            val layoutParams = imageView.layoutParams
            layoutParams.height = imageHeight.toInt()
            // Read back after the Int truncation, so 150.7 becomes 150 and Glide receives the same
            // height the view was given.
            val height = layoutParams.height
            imageView.layoutParams = layoutParams
            Glide.with(imageView.context)
                .load(model.gif.gif.url)
                .apply(RequestOptions().override(width, height))
                .transform(RoundedCorners(R.dimen.small_button_corner_radius.toDimension(imageView.context).toInt()))
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide handle the failure. The loading view stops and
                    // the delete button is shown so the GIF can still be removed.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        loaded = true
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        loaded = true
                        return false
                    }
                })
                .into(imageView)
        }
    }

    private fun bindDeleteButton(model: GifModel) {
        deleteButton.setOnClickListener {
            // The callback is read when the button is clicked, not when it is bound, and it
            // receives the inner gif. A null callback makes the click do nothing.
            model.deleteListener?.invoke(model.gif)
        }
    }

    /**
     * Checks the item's parent, not the image view. It is false while the item is detached or
     * while either dimension of the parent is still zero.
     */
    private val isSizeValid: Boolean
        get() {
            val group = itemView.parent as? ViewGroup ?: return false
            return group.measuredWidth != 0 && group.measuredHeight != 0
        }
}
