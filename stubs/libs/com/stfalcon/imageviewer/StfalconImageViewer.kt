// Stand-in for StfalconImageViewer (com.github.stfalcon-studio:StfalconImageViewer), which is not
// served: a full-screen dialog that shows one image at a time through the caller's loader, with the
// overlay view on top, and only the members the app calls.
package com.stfalcon.imageviewer

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

class StfalconImageViewer<T> private constructor(private val builder: Setup<T>) {
    private class Setup<T>(
        val context: Context, val images: List<T>, val imageLoader: ImageLoader<T>, val startPosition: Int,
        val imageChangeListener: OnImageChangeListener?, val dismissListener: OnDismissListener?,
        val overlayView: View?, val backgroundColor: Int,
    )

    private val dialog = Dialog(builder.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

    init {
        val container = FrameLayout(builder.context).apply { setBackgroundColor(builder.backgroundColor) }
        val imageView = ImageView(builder.context)
        container.addView(imageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        builder.overlayView?.let { container.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
        dialog.setContentView(container)
        dialog.setOnDismissListener { builder.dismissListener?.onDismiss() }
        /**
         * Only the image at the start position is loaded; unlike the library, the stub has no
         * pager for swiping to other images.
         */
        builder.images.getOrNull(builder.startPosition)?.let { builder.imageLoader.loadImage(imageView, it) }
    }

    fun show(): StfalconImageViewer<T> = apply {
        dialog.show()
        // Fires just once here; the library also fires it on each page change.
        builder.imageChangeListener?.onImageChange(builder.startPosition)
    }

    fun dismiss() = dialog.dismiss()

    fun interface ImageLoader<T> {
        fun loadImage(imageView: ImageView?, image: T?)
    }

    fun interface OnImageChangeListener {
        fun onImageChange(position: Int)
    }

    fun interface OnDismissListener {
        fun onDismiss()
    }

    class Builder<T>(private val context: Context?, private val images: List<T>, private val imageLoader: ImageLoader<T>) {
        private var startPosition = 0
        private var imageChangeListener: OnImageChangeListener? = null
        private var dismissListener: OnDismissListener? = null
        private var overlay: View? = null
        private var background = 0xFF000000.toInt()

        fun withStartPosition(position: Int) = apply { startPosition = position }
        fun withImageChangeListener(listener: OnImageChangeListener) = apply { imageChangeListener = listener }
        fun withDismissListener(listener: OnDismissListener) = apply { dismissListener = listener }
        /**
         * These five ignore their argument, unlike the library, which applies each setting.
         */
        fun withHiddenStatusBar(value: Boolean) = this
        fun withImagesMargin(dimenRes: Int) = this
        fun withContainerPaddingPixels(padding: Int) = this
        fun allowSwipeToDismiss(value: Boolean) = this
        fun allowZooming(value: Boolean) = this
        fun withOverlayView(view: View?) = apply { overlay = view }
        fun withBackgroundColor(color: Int) = apply { background = color }
        fun show(): StfalconImageViewer<T> =
            StfalconImageViewer(Setup(context!!, images, imageLoader, startPosition, imageChangeListener, dismissListener, overlay, background)).show()
    }
}
