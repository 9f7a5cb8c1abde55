/*
 * Draws an organization logo as a tile with rounded corners: a filled background, then either the
 * loaded image centred or the first letter of the organization name, clipped to a rounded
 * rectangle, with an optional border bitmap drawn over it. Builder collects sizes and colours and
 * resolves resource ids through the context as each is set; get() builds the drawable with the
 * application context. Construction starts an asynchronous Glide load when a url is given. When
 * the image arrives it is kept as a bitmap, the clipping path is rebuilt for its dimensions and
 * the drawable invalidates itself. The completion handler runs when that load succeeds, fails or
 * is cleared.
 */
package com.dalmetix.motimate.view.helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.Size
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.ui.GlideApp
import com.dalmetix.motimate.utils.ui.DrawableBuilder
import kotlin.math.max

/**
 * backgroundColor, borderColor and textColor are resolved colour values, not resource ids; they
 * are used only to set up the paints and the border bitmap.
 */
class LogoDrawable private constructor(
    private val context: Context,
    private val url: String?,
    private val organizationName: String?,
    private val size: Int,
    private val maintainAspectRatio: Boolean,
    private val cornerRadius: Float,
    private val strokeWidth: Float,
    backgroundColor: Int,
    borderColor: Int,
    textColor: Int,
    private val completionHandler: (() -> Unit)?,
) : Drawable() {

    companion object {
        /**
         * Text size is this fraction of size, so a 48 px tile draws its initial at 38.4 px.
         */
        private const val TEXT_RATIO = 0.8f
    }

    class Builder(private val context: Context) {

        private var url: String? = null
        private var organizationName: String? = null
        /**
         * Defaults are read from resources when the Builder is created, so each setter overrides
         * only its own value.
         */
        private var size = R.dimen.info_button_size.toDimension(context).toInt()
        private var maintainAspectRatio = false
        private var cornerRadius = R.dimen.mini_button_corner_radius.toDimension(context)
        private var strokeWidth = 0f
        private var backgroundColor = R.color.background_light.toColor(context)
        private var borderColor = android.R.color.transparent.toColor(context)
        private var textColor = R.color.text.toColor(context)
        private var completionHandler: (() -> Unit)? = null

        fun url(url: String?): Builder {
            this.url = url
            return this
        }

        fun organizationName(organizationName: String?): Builder {
            this.organizationName = organizationName
            return this
        }

        fun sizePx(size: Int): Builder {
            this.size = size
            return this
        }

        fun maintainAspectRatio(value: Boolean = true): Builder {
            maintainAspectRatio = value
            return this
        }

        /**
         * Takes a dimension resource id, unlike cornerRadiusPx, which takes pixels.
         */
        fun cornerRadius(cornerRadius: Int): Builder {
            this.cornerRadius = cornerRadius.toDimension(context)
            return this
        }

        fun cornerRadiusPx(cornerRadius: Float): Builder {
            this.cornerRadius = cornerRadius
            return this
        }

        /**
         * Also a dimension resource id; the width is stored in pixels.
         */
        fun strokeWidth(strokeWidth: Int): Builder {
            this.strokeWidth = strokeWidth.toDimension(context)
            return this
        }

        /**
         * A null argument keeps the current colour; the value is a colour, not a resource id.
         */
        fun backgroundColor(integer: Int?): Builder {
            integer?.let { backgroundColor = it }
            return this
        }

        fun backgroundColorId(backgroundColorId: Int): Builder {
            backgroundColor = backgroundColorId.toColor(context)
            return this
        }

        fun borderColorId(borderColorId: Int): Builder {
            borderColor = borderColorId.toColor(context)
            return this
        }

        fun textColorId(textColorId: Int): Builder {
            textColor = textColorId.toColor(context)
            return this
        }

        fun completionHandler(completionHandler: (() -> Unit)?): Builder {
            this.completionHandler = completionHandler
            return this
        }

        /**
         * The drawable keeps only the application context, which is also what load() hands to
         * Glide.
         */
        fun get(): LogoDrawable {
            return LogoDrawable(
                context.applicationContext,
                url,
                organizationName,
                size,
                maintainAspectRatio,
                cornerRadius,
                strokeWidth,
                backgroundColor,
                borderColor,
                textColor,
                completionHandler
            )
        }
    }

    /**
     * Null until the Glide load succeeds; while it is null, draw shows the initial and the tile
     * stays size by size.
     */
    private var logo: Bitmap? = null
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = backgroundColor
    }
    private val borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = textColor
        textSize = size.toFloat() * TEXT_RATIO
        textAlign = Paint.Align.LEFT
        isFakeBoldText = true
    }
    /**
     * Rendered once at size by size from the builder's corner radius, stroke width and border
     * colour.
     */
    private val border: Bitmap = DrawableBuilder.rectangle(cornerRadius)
        .strokeWidth(strokeWidth.toInt())
        .strokeColor(borderColor)
        .fill(Color.TRANSPARENT)
        .size(Size(size, size))
        .get()
        .toBitmap()
    private val clippingPath: Path = Path()
    private val textBounds: Rect = Rect()

    /**
     * The clipping path is built for size first, so draw has a clip before any image arrives.
     */
    init {
        resetPath()
        load()
    }

    /**
     * Background and content are drawn between save and restore; the border comes after restore,
     * so the rounded clip does not cut it.
     */
    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(clippingPath)
        canvas.drawRect(0f, 0f, logoWidth().toFloat(), logoHeight().toFloat(), backgroundPaint)
        if (logo != null) {
            drawLogo(canvas)
        } else {
            drawInitial(canvas)
        }
        canvas.restore()
        drawBorder(canvas)
    }

    /**
     * The same alpha goes to every paint, so the background, image, initial and border fade
     * together.
     */
    override fun setAlpha(alpha: Int) {
        this.backgroundPaint.alpha = alpha
        this.paint.alpha = alpha
        this.borderPaint.alpha = alpha
        this.textPaint.alpha = alpha
    }

    override fun getIntrinsicWidth(): Int {
        return logoWidth()
    }

    override fun getIntrinsicHeight(): Int {
        return logoHeight()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundPaint.colorFilter = colorFilter
        paint.colorFilter = colorFilter
        borderPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        // Reported as translucent, since corners are clipped and the border may be transparent.
        return PixelFormat.TRANSLUCENT
    }

    private fun load() {
        // Without a url nothing is loaded and the completion handler is never called.
        url ?: return
        // Glide scales the image to fit inside a square of availableSize while keeping its aspect
        // ratio.
        GlideApp.with(context)
            .asDrawable()
            .load(url)
            .apply(RequestOptions.overrideOf(availableSize()))
            .centerInside()
            .transform(CenterInside())
            .into(object : CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                    completionHandler?.invoke()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    completionHandler?.invoke()
                }

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    // With maintainAspectRatio the bitmap's own width and height become the tile
                    // size, so the clip path is rebuilt before invalidating.
                    logo = resource.toBitmap()
                    resetPath()
                    invalidateSelf()
                    completionHandler?.invoke()
                }
            })
    }

    private fun logoWidth(): Int {
        // With maintainAspectRatio and a loaded logo, the tile takes the bitmap's dimensions;
        // otherwise it stays size square.
        return if (maintainAspectRatio && logo != null) logo!!.width else size
    }

    private fun logoHeight(): Int {
        return if (maintainAspectRatio && logo != null) logo!!.height else size
    }

    /**
     * Before a logo exists this is size minus the stroke: a 48 px tile with a 4 px stroke asks
     * Glide for 44 px.
     */
    private fun availableSize(): Int {
        return (max(logoWidth(), logoHeight()) - strokeWidth).toInt()
    }

    private fun drawLogo(canvas: Canvas) {
        logo?.let {
            // Centres the bitmap: a 30 px wide image in a 48 px tile starts at x = 9; with
            // maintainAspectRatio both sizes match and the offset is 0.
            val left = (logoWidth() - it.width).toFloat() * 0.5f
            val top = (logoHeight() - it.height).toFloat() * 0.5f
            canvas.drawBitmap(it, left, top, paint)
        }
    }

    private fun drawInitial(canvas: Canvas) {
        // Nothing is drawn over the background when the name is null or empty.
        organizationName ?: return
        val letters = organizationName.firstOrNull() ?: return
        val letter = "$letters"
        textPaint.getTextBounds(letter, 0, 1, textBounds)
        // textBounds are relative to the text origin, so subtracting left and halving the tile
        // minus top centres the glyph; with bounds left 2, width 24, top -30 in a 48 px tile, x =
        // 10 and the baseline falls at (48 + 30) / 2 = 39.
        val left = (logoHeight() - textBounds.width()).toFloat() * 0.5f - textBounds.left
        val top = (logoWidth() - textBounds.top).toFloat() * 0.5f
        canvas.drawText(letter, left, top, textPaint)
    }

    private fun drawBorder(canvas: Canvas) {
        // With no stroke the border bitmap is not drawn.
        if (strokeWidth <= 0f) return
        canvas.drawBitmap(border, 0f, 0f, borderPaint)
    }

    private fun resetPath() {
        clippingPath.reset()
        // Insetting by half the stroke width keeps the content inside the border band; a 4 px
        // stroke on a 48 px tile clips from 2 to 46.
        val left = strokeWidth * 0.5f
        val top = strokeWidth * 0.5f
        val right = logoWidth() - strokeWidth * 0.5f
        val bottom = logoHeight() - strokeWidth * 0.5f
        clippingPath.addRoundRect(
            left,
            top,
            right,
            bottom,
            cornerRadius,
            cornerRadius,
            Path.Direction.CW
        )
        clippingPath.close()
    }
}
