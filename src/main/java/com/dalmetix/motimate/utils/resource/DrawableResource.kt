/*
 * Describes an image as a remote URL, a drawable resource id with an optional tint, or a ready
 * Drawable, and shows it in an ImageView. Id and Drawable kinds convert straight to a Drawable,
 * which the base loadInto sets on the view at once. Url instead clears the view and posts a Glide
 * request built in a fixed chain: placeholder, tinted placeholder, sizing, caller builder, then
 * listener. A Listener hears start, completion and failure from both paths.
 */
package com.dalmetix.motimate.utils.resource

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.activity
import com.dalmetix.motimate.extensions.colored
import com.dalmetix.motimate.extensions.toDrawable
import com.dalmetix.motimate.model.common.MediaType
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.MotimateExceptions
import com.dalmetix.motimate.utils.ui.ImageLoader

sealed class DrawableResource {

    /**
     * A thumbnail, when given, is loaded instead of url; the placeholder shows until the request
     * finishes.
     */
    data class Url(
        val url: String?,
        val thumbnail: String? = null,
        val placeholder: DrawableResource? = null,
        val builder: (RequestBuilder<android.graphics.drawable.Drawable>.() -> Unit)? = null,
    ) : DrawableResource() {

        /**
         * Wraps a resource id placeholder as Resource, so a null id means no placeholder.
         */
        constructor(
            url: String?,
            thumbnail: String? = null,
            placeholder: Int?,
            builder: (RequestBuilder<android.graphics.drawable.Drawable>.() -> Unit)? = null,
        ) : this(
            url = url,
            thumbnail = thumbnail,
            placeholder = placeholder?.let { Resource(it) },
            builder = builder,
        )

        /**
         * Wraps a ready Drawable placeholder as Drawable, so null means no placeholder.
         */
        constructor(
            url: String?,
            thumbnail: String? = null,
            placeholder: android.graphics.drawable.Drawable?,
            builder: (RequestBuilder<android.graphics.drawable.Drawable>.() -> Unit)? = null,
        ) : this(
            url = url,
            thumbnail = thumbnail,
            placeholder = placeholder?.let(DrawableResource::Drawable),
            builder = builder,
        )

        /**
         * Falls back to IMAGE when MediaType.from cannot classify the url, including a null url.
         */
        override val mediaType: MediaType
            get() = MediaType.from(url) ?: MediaType.IMAGE

        override val videoUrl: String?
            get() = if (mediaType == MediaType.VIDEO) url else null

        /**
         * Only a Url with a placeholder has something to show before the network load finishes.
         */
        override val hasImmediateMedia: Boolean
            get() = placeholder != null

        // The thumbnail is preferred over the full URL when present
        private fun urlToLoad() = thumbnail ?: url

        /**
         * Only Resource and Drawable placeholders are applied; any other kind leaves the builder
         * unchanged.
         */
        private fun RequestBuilder<android.graphics.drawable.Drawable>.optionalPlaceholder(): RequestBuilder<android.graphics.drawable.Drawable> = when (val p = placeholder) {
            is Resource -> placeholder(p.id)
            is DrawableResource.Drawable -> placeholder(p.drawable)
            else -> this
        }

        private fun RequestBuilder<android.graphics.drawable.Drawable>.defaultVisuals(view: ImageView): RequestBuilder<android.graphics.drawable.Drawable> =
            when {
                // After layout, a 300x200 view requests a 300x200 decode, then center-crops. A
                // view still at zero width or height only center-crops.
                view.width > 0 && view.height > 0 -> apply(RequestOptions.overrideOf(view.width, view.height)).centerCrop()
                else -> centerCrop()
            }

        private fun RequestBuilder<android.graphics.drawable.Drawable>.creatorSetup() = apply {
            // Runs after defaultVisuals, so the caller's builder can override the size and crop
            // set there.
            builder?.invoke(this)
        }

        private fun RequestBuilder<android.graphics.drawable.Drawable>.listenerSetup(listener: Listener?): RequestBuilder<android.graphics.drawable.Drawable> {
            return if (listener != null) {
                // The listener gets the same builder and can change it in place; the returned
                // builder is not used here.
                listener.onConfigureLoader(this)
                addListener(object : RequestListener<android.graphics.drawable.Drawable> {
                    override fun onResourceReady(
                        resource: android.graphics.drawable.Drawable,
                        model: Any,
                        target: Target<android.graphics.drawable.Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        Log.v(TAG) { "${urlToLoad()}: Resource ready" }
                        listener.onLoadCompleted()
                        // Returning false lets Glide go on to set the drawable on the target
                        // itself.
                        return false
                    }

                    override fun onLoadFailed(
                        exception: GlideException?,
                        model: Any?,
                        target: Target<android.graphics.drawable.Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        Log.v(TAG) { "${urlToLoad()}: Load failed $exception" }
                        exception?.logRootCauses(TAG)
                        // Glide may pass a null exception, so a generic user-facing error is
                        // reported in its place.
                        listener.onLoadFailed(exception ?: MotimateExceptions.UserException(R.string.errorGenericTitle))
                        // Returning false lets Glide still apply its error handling to the target.
                        return false
                    }
                })
            } else this
        }

        private fun load(view: ImageView, listener: Listener?) {
            // The load is skipped and logged remotely when the view's activity is destroyed. A
            // context with no activity goes ahead.
            if (view.context.activity()?.isDestroyed == true) {
                Log.remote(TAG).warn("Resource loading cancelled because activity was destroyed") {
                    key("url", urlToLoad())
                }
                return
            }
            Log.v(TAG) { "${urlToLoad()}: Loading into view ${view.width}x${view.height}" }
            listener?.onLoadStarted()
            // The tinted copy of a coloured Resource placeholder replaces the plain one set just
            // before it. The listener is attached last, so it sees the final request.
            ImageLoader.with(view.context)
                .load(urlToLoad())
                .optionalPlaceholder()
                .apply { (placeholder as? Resource)?.takeIf { it.color != null }?.let { placeholder(it.toDrawable(view.context)) } }
                .defaultVisuals(view)
                .creatorSetup()
                .listenerSetup(listener)
                .into(view)
        }

        override fun loadInto(target: ImageView, listener: Listener?) {
            // Clears any earlier request on the view before scheduling a new one.
            ImageLoader.clear(target)
            Log.v(TAG) { "${urlToLoad()}: Loading on next layout pass" }
            // Posting defers the load until the view has been laid out, so defaultVisuals can read
            // its real size.
            target.post { load(target, listener) }
        }
    }

    /**
     * The secondary constructor takes a colour resource id and wraps it as a
     * ColorResource.Resource tint.
     */
    data class Resource(val id: Int, val color: ColorResource? = null) : DrawableResource() {
        constructor(id: Int, colorId: Int) : this(id, color = ColorResource.Resource(colorId))

        override val mediaType: MediaType
            get() = MediaType.IMAGE

        override fun toDrawable(context: Context): android.graphics.drawable.Drawable {
            val drawable = id.toDrawable(context)
            // Tints the drawable only when a colour is set; otherwise the drawable is returned as
            // loaded.
            color?.let {
                drawable.colored(it.toColor(context))
            }
            return drawable
        }
    }

    data class Drawable(val drawable: android.graphics.drawable.Drawable) : DrawableResource() {
        override val mediaType: MediaType
            get() = MediaType.IMAGE

        override fun toDrawable(context: Context): android.graphics.drawable.Drawable {
            return drawable
        }
    }

    abstract val mediaType: MediaType
    open val videoUrl: String? = null
    /**
     * True by default because Resource and Drawable can always be drawn at once; Url overrides it.
     */
    open val hasImmediateMedia: Boolean = true

    /**
     * Get a drawable if this resource can be converted directly to one (not a URL)
     */
    open fun toDrawable(context: Context): android.graphics.drawable.Drawable? = null

    /**
     * When toDrawable returns null, the view is left cleared and the listener is never called.
     */
    open fun loadInto(target: ImageView, listener: Listener? = null) {
        ImageLoader.clear(target)
        val drawable = toDrawable(target.context)
        if (drawable != null) {
            listener?.onLoadStarted()
            target.setImageDrawable(drawable)
            listener?.onLoadCompleted()
        }
    }

    /**
     * Every callback has an empty default, so implementers override only what they need.
     */
    interface Listener {
        fun onLoadStarted() {}
        fun onLoadCompleted() {}
        fun onLoadFailed(error: Throwable) {}

        @Suppress("UseExpressionBody")
        fun onConfigureLoader(builder: RequestBuilder<android.graphics.drawable.Drawable>): RequestBuilder<android.graphics.drawable.Drawable> {
            return builder
        }
    }

    companion object {
        internal const val TAG = "DrawableResource"
    }
}
