/*
 * Draws a square progress indicator as a circle or a hexagon: an optional filled background, a
 * track, a fill stroke proportional to a 0-to-1 progress value, and a centred bitmap or
 * placeholder. Appearance comes from XML attributes in init or from the ConfigurationBuilder
 * passed to bind. Each of these paths ends in update, which hands the padded content frame to the
 * active ShapeRenderer, has it rebuild its rects, paths and paints, and then invalidates. onDraw
 * only replays what the renderer prepared, so any state change must be followed by update. Images
 * load through Glide into ProgressViewTarget, whose Callback stores the bitmap or placeholder and
 * calls update.
 */
package com.dalmetix.motimate.view.status

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.dp
import com.dalmetix.motimate.extensions.measureDimensionsWithDesiredSize
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toLighterColor
import com.dalmetix.motimate.extensions.toRange
import com.dalmetix.motimate.extensions.typedArray
import com.dalmetix.motimate.utils.components.lazyMutable
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.utils.safeLet
import com.dalmetix.motimate.utils.ui.ImageLoader
import com.dalmetix.motimate.view.helpers.StandardColor
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import kotlin.properties.Delegates.observable

class ProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // # Shape

    enum class Shape {
        CIRCLE,
        HEXAGON
    }

    /**
     * Holds the geometry and paints both shapes share, while subclasses add their own drawing.
     * onSizeChanged and onConfigurationChanged must run before onDraw, as update does, because the
     * paints start null and the rects start empty.
     */
    private abstract class ShapeRenderer(val shape: Shape) {

        companion object {
            /**
             * The XML progressShape value 1 selects the hexagon; 0 and any other value fall back
             * to the circle.
             */
            fun from(attr: Int): ShapeRenderer {
                return when(attr) {
                    1 -> HexagonRenderer()
                    else -> CircleRenderer()
                }
            }
        }

        /**
         * Each paint stays null when its colour is 0, and the matching layer is then not drawn.
         */
        protected var backgroundPaint: Paint? = null
        protected var progressBackgroundPaint: Paint? = null
        protected var progressFillPaint: Paint? = null
        protected var imagePaint: Paint? = null

        protected var backgroundRect = RectF()
        protected var progressRect = RectF()
        protected var imageRect = RectF()

        protected var imageSourceRect = Rect()

        /**
         * Rebuilds every paint from the view's current colours, stroke width and progress, so it
         * must run again after any of them change.
         */
        open fun onConfigurationChanged(progressView: ProgressView) {
            val indicatorWidth = indicatorWidth(progressView)

            // A colour of 0 (fully transparent) means no track: the paint stays null and the layer
            // is skipped.
            progressBackgroundPaint = if (progressView.indicatorBackgroundColor == 0) null else {
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = indicatorBackgroundColor(progressView); style = Paint.Style.STROKE; strokeWidth = indicatorWidth
                }
            }
            progressFillPaint = if (progressView.indicatorFillColor == 0) null else {
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    // Only the fill stroke gets round caps, so the moving end of the fill is
                    // rounded while the track is a plain stroke.
                    color = progressView.indicatorFillColor; style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; strokeWidth = indicatorWidth
                }
            }
            backgroundPaint = if (progressView.fillColor == 0) null else {
                Paint(Paint.ANTI_ALIAS_FLAG).apply { color = progressView.fillColor; style = Paint.Style.FILL }
            }
            imagePaint = if (progressView.imageColor == 0) null else {
                Paint(Paint.ANTI_ALIAS_FLAG).apply { color = progressView.imageColor; style = Paint.Style.FILL }
            }

            // The source rect covers the whole bitmap, so drawBitmap scales all of it into
            // imageRect. It keeps its previous value when image is null.
            progressView.image?.apply { imageSourceRect = Rect(0, 0, this.width, this.height) }
        }

        /**
         * Derives three nested rects from the content frame. The stroke width it uses depends on
         * the view width and on whether progress is 0.
         */
        open fun onSizeChanged(frame: RectF, progressView: ProgressView) {
            val indicatorWidth = this.indicatorWidth(progressView)

            // The filled background is inset by two stroke widths, leaving room for the ring
            // outside it.
            this.backgroundRect = RectF(
                frame.left + (2 * indicatorWidth),
                frame.top + (2 * indicatorWidth),
                frame.right - (2 * indicatorWidth),
                frame.bottom - (2 * indicatorWidth)
            )

            // Half the stroke width keeps the stroke inside the frame. Example with a stroke of 4:
            // at nonzero progress the margin is 2, so the stroke covers 0 to 4 from the frame
            // edge, with a gap of 4 before the background at 8. At progress 0 the margin becomes
            // 6, so the track covers 4 to 8 and touches the background.
            val margin = (indicatorWidth / 2) + indicatorToBackgroundDistance(progressView)
            this.progressRect = RectF(
                frame.left + margin,
                frame.top + margin,
                frame.right - margin,
                frame.bottom - margin
            )


            // The ratio is made positive and capped at 1, so the image never exceeds the
            // background width. Example: a background 80 wide with ratio 0.5 gives a 40-wide
            // square spanning 20 either side of the frame centre.
            val imageSizeRatio = min(1f, abs(progressView.imageSizeRatio))
            val imageSize = imageSizeRatio * this.backgroundRect.width()
            val imageMargin = imageSize / 2
            this.imageRect = RectF(
                frame.centerX() - imageMargin,
                frame.centerY() - imageMargin,
                frame.centerX() + imageMargin,
                frame.centerY() + imageMargin
            )
        }

        abstract fun onDraw(canvas: Canvas, progressView: ProgressView)

        /**
         * A loaded bitmap wins over the placeholder. The placeholder drawable gets integer bounds
         * rounded outward from imageRect. With neither set, nothing is drawn.
         */
        protected fun drawImageOrPlaceholder(canvas: Canvas, progressView: ProgressView) {
            val image = progressView.image
            if (image != null) {
                canvas.drawBitmap(image, this.imageSourceRect, this.imageRect, this.imagePaint)
            } else {
                val placeholderImage = progressView.placeholderImage
                if (placeholderImage != null) {
                    val frame = Rect()
                    this.imageRect.roundOut(frame)
                    placeholderImage.bounds = frame
                    placeholderImage.draw(canvas)
                }
            }
        }

        private fun indicatorWidth(progressView: ProgressView): Float {
            // Scales the configured stroke width by how the actual width compares with the default
            // progress_view_size dimension, with 2.dp as the lower bound. Example: a view twice
            // the default width doubles the stroke. Before layout the width is 0, so the lower
            // bound applies.
            return max(2.dp, progressView.indicatorWidth * progressView.width / R.dimen.progress_view_size.toDimension(progressView.context))
        }

        private fun indicatorToBackgroundDistance(progressView: ProgressView): Float {
            // With no progress, the track is pulled inward by one extra stroke width and, through
            // indicatorBackgroundColor, drawn in a lighter shade.
            return if (progressView.progress == 0f) indicatorWidth(progressView) else 0f
        }

        private fun indicatorBackgroundColor(progressView: ProgressView): Int {
            return if (progressView.progress == 0f) {
                progressView.indicatorBackgroundColor.toLighterColor(0.5f)
            } else {
                progressView.indicatorBackgroundColor
            }
        }

    }

    private class CircleRenderer : ShapeRenderer(Shape.CIRCLE) {

        override fun onDraw(canvas: Canvas, progressView: ProgressView) {
            // Layers are painted back to front, so the fill covers the track and the image sits
            // above both.
            this.backgroundPaint?.apply { canvas.drawOval(backgroundRect, this) }
            // Angles start at 270°, the top of the oval, and sweep clockwise. The track is the
            // full 360° and the fill covers 360 × progress, so 0.25 ends at the right-hand side.
            this.progressBackgroundPaint?.apply { canvas.drawArc(progressRect, 270f, 360f, false, this) }
            this.progressFillPaint?.apply { canvas.drawArc(progressRect, 270f, 360f * progressView.progress, false, this) }

            drawImageOrPlaceholder(canvas, progressView)
        }

    }

    /**
     * Draws paths instead of ovals. The paths are sharp-cornered hexagons, and the
     * CornerPathEffect set on each non-null paint rounds their corners when drawn.
     */
    private class HexagonRenderer : ShapeRenderer(Shape.HEXAGON) {
        private var backgroundPath: Path? = null
        private var progressBackgroundPath: Path? = null
        private var progressFillPath: Path? = null

        override fun onConfigurationChanged(progressView: ProgressView) {
            super.onConfigurationChanged(progressView)

            this.progressBackgroundPaint?.pathEffect = roundedEdgesEffect(progressView)
            this.progressFillPaint?.pathEffect = roundedEdgesEffect(progressView)
            this.backgroundPaint?.pathEffect = roundedEdgesEffect(progressView)
        }

        private fun roundedEdgesEffect(view: ProgressView): CornerPathEffect {
            return CornerPathEffect(R.dimen.progress_view_hexagon_corner_radius.toDimension(view.context))
        }

        /**
         * The fill path depends on progress, so a progress change only shows here after
         * onSizeChanged runs again through update.
         */
        override fun onSizeChanged(frame: RectF, progressView: ProgressView) {
            super.onSizeChanged(frame, progressView)

            this.backgroundPath = hexagon(progressView, this.backgroundRect)
            this.progressBackgroundPath = hexagon(progressView, this.progressRect)

            val path = Path()
            // Cuts the first progress fraction of the track outline. Each side of the hexagon
            // equals its radius, so the length is six radii: progress 0.5 takes three sides, from
            // the top vertex down the right side to the bottom vertex. Passing true for
            // startWithMoveTo makes the segment begin with its own moveTo.
            val pathMeasure = PathMeasure(this.progressBackgroundPath, false)
            pathMeasure.getSegment(0f, pathMeasure.length * progressView.progress, path, true)
            this.progressFillPath = path
        }

        /**
         * Builds a regular hexagon with vertices at top and bottom, going clockwise from the top.
         * The radius is half the frame width minus the hexagon offset dimension. sideWidth, radius
         * × √3/2, is the horizontal distance from the centre to the vertical sides.
         */
        private fun hexagon(view: ProgressView, frame: RectF): Path {
            val centerX = frame.centerX()
            val centerY = frame.centerY()

            val radius = frame.width() / 2 - R.dimen.progress_view_hexagon_offset.toDimension(view.context)
            val sideWidth = radius * sqrt(3f) / 2

            return Path().apply {
                moveTo(centerX, centerY - radius)
                lineTo(centerX + sideWidth, centerY - (radius / 2))
                lineTo(centerX + sideWidth, centerY + (radius / 2))
                lineTo(centerX, centerY + radius)
                lineTo(centerX - sideWidth, centerY + (radius / 2))
                lineTo(centerX - sideWidth, centerY - (radius / 2))
                close()
            }
        }

        override fun onDraw(canvas: Canvas, progressView: ProgressView) {
            safeLet(this.backgroundPath, this.backgroundPaint) { path, paint -> canvas.drawPath(path, paint) }
            safeLet(this.progressBackgroundPath, this.progressBackgroundPaint) { path, paint -> canvas.drawPath(path, paint) }
            safeLet(this.progressFillPath, this.progressFillPaint) { path, paint -> canvas.drawPath(path, paint) }

            drawImageOrPlaceholder(canvas, progressView)
        }

    }

    // # Variables

    private var indicatorBackgroundColor by lazyMutable { StandardColor.StandardDarkOnLight.color(context) }
    /**
     * These defaults come from resources through context, and init overwrites each with its XML
     * attribute when one is present.
     */
    private var indicatorFillColor by lazyMutable { R.color.standard_blue.toColor(context) }
    private var indicatorWidth by lazyMutable { R.dimen.progress_view_stroke_width.toDimension(context) }
    private var fillColor by lazyMutable { R.color.standard_blue.toColor(context) }
    private var imageColor by lazyMutable { R.color.text_light.toColor(context) }

    /**
     * Fraction of the background width used by the image; onSizeChanged makes it positive and caps
     * it at 1.
     */
    private var imageSizeRatio = 0.5f

    private var shapeRenderer: ShapeRenderer by lazyMutable { CircleRenderer() }

    /**
     * target is built during construction and reads callback, so the lazy callback is created then
     * too. The single target is reused by every load.
     */
    private val callback by lazy { this.createCallback() }
    private val target = ProgressViewTarget(this, this.callback)

    // # Properties

    private var progress = 0f

    /**
     * Set by the progressImage attribute, a Glide load or the builder. When it is null, the
     * placeholder is drawn instead.
     */
    private var image: Bitmap? = null
    private var placeholderImage: Drawable? = null

    // # Initialisation

    init {
        // The indicator background colour resolves through StandardColor from a type attribute and
        // a colour attribute, rather than through a plain getColor.
        context.typedArray(attrs, R.styleable.ProgressView) {
            indicatorBackgroundColor = StandardColor.from(
                context,
                this,
                R.styleable.ProgressView_progressIndicatorBackgroundType,
                R.styleable.ProgressView_progressIndicatorBackgroundColor
            ).color(context)
            // Attributes that are absent keep the current defaults, which are passed as the
            // fallback values.
            indicatorFillColor = getColor(R.styleable.ProgressView_progressIndicatorColor, indicatorFillColor)
            indicatorWidth = getDimension(R.styleable.ProgressView_progressIndicatorWidth, indicatorWidth)
            fillColor = getColor(R.styleable.ProgressView_progressBackgroundColor, fillColor)
            imageColor = getColor(R.styleable.ProgressView_progressImageColor, imageColor)

            imageSizeRatio = getFloat(R.styleable.ProgressView_progressImageSizeRatio, imageSizeRatio)

            this@ProgressView.shapeRenderer = ShapeRenderer.from(getInt(R.styleable.ProgressView_progressShape, 0))

            // The drawable attribute is rasterised once into a bitmap, because the renderers draw
            // the loaded image with drawBitmap.
            val defaultImage = getDrawable(R.styleable.ProgressView_progressImage)
            if (defaultImage != null) {
                this@ProgressView.image = defaultImage.toBitmap()
            }
        }

        // Prepares paints and geometry before the first layout. The width is still 0 at this
        // point, so onSizeChanged calls update again once the real size is known.
        update()
    }

    // # Drawing

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The desired size on both axes is the progress_view_size dimension, rounded up to whole
        // pixels and passed with the parent's specs to measureDimensionsWithDesiredSize.
        val defaultSize = ceil(R.dimen.progress_view_size.toDimension(this.context)).toInt()
        val size = measureDimensionsWithDesiredSize(widthMeasureSpec, heightMeasureSpec, defaultSize, defaultSize)
        setMeasuredDimension(size.width, size.height)
    }

    /**
     * Geometry and stroke width both scale with the size, so both are rebuilt here.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        update()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        shapeRenderer.onDraw(canvas, this)
    }

    // # Internal Functions

    private fun update() {
        // The frame is the content area inside the padding. Geometry and paints read the same view
        // state, and neither step uses the other's output.
        shapeRenderer.onSizeChanged(
            RectF(
                paddingLeft.toFloat(),
                paddingTop.toFloat(),
                (width - paddingRight).toFloat(),
                (height - paddingBottom).toFloat()
            ),
            this
        )
        shapeRenderer.onConfigurationChanged(this)

        // Requests a redraw so that onDraw replays the freshly built renderer state.
        invalidate()
    }

    // # Custom Callback

    interface Callback {
        fun onPrepareLoad(placeHolderDrawable: Drawable?)
        fun onBitmapFailed(errorDrawable: Drawable?)
        fun onBitmapLoaded(bitmap: Bitmap?)
    }

    private fun createCallback() = object : ProgressView.Callback {
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            // The current bitmap is not cleared here. Because a bitmap wins over the placeholder,
            // it stays visible until a new one arrives or a failure clears it.
            this@ProgressView.placeholderImage = placeHolderDrawable

            update()
        }

        override fun onBitmapFailed(errorDrawable: Drawable?) {
            // A failure without an error drawable keeps the previous placeholder. Clearing the
            // bitmap makes that placeholder visible.
            this@ProgressView.placeholderImage = errorDrawable ?: placeholderImage
            this@ProgressView.image = null

            update()
        }

        override fun onBitmapLoaded(bitmap: Bitmap?) {
            // update also refreshes imageSourceRect, so a bitmap of a new size is mapped fully
            // into imageRect.
            this@ProgressView.image = bitmap

            update()
        }
    }


    // # Binding

    fun bind(builder: ConfigurationBuilder.() -> Unit) {
        // Setters used in the block write straight into the view, and the single update afterwards
        // applies them all to the renderer at once.
        builder.invoke(ConfigurationBuilder(this, this.target))

        update()
    }

    // # Binder

    class ConfigurationBuilder(private val progressView: ProgressView, private val target: Target<Drawable>) {

        /**
         * Each property starts from the view's current value and forwards only when assigned.
         * Replacing the shape installs a fresh renderer whose paints stay null until bind's update
         * fills them.
         */
        var shape by observable(progressView.shapeRenderer.shape) { _, _, value ->
            progressView.shapeRenderer = when(value) {
                Shape.CIRCLE -> ProgressView.CircleRenderer()
                Shape.HEXAGON -> ProgressView.HexagonRenderer()
            }
        }

        var indicatorWidth by observable(progressView.indicatorWidth) { _, _, value -> progressView.indicatorWidth = value }

        var progress by observable(progressView.progress) { _, _, value -> progress(value) }

        var indicatorBackgroundColor by observable(progressView.indicatorBackgroundColor) { _, _, value ->
            progressView.indicatorBackgroundColor = value
        }
        var indicatorFillColor by observable(progressView.indicatorFillColor) { _, _, value ->
            progressView.indicatorFillColor = value
        }
        var fillColor by observable(progressView.fillColor) { _, _, value -> progressView.fillColor = value }
        var imageColor by observable(progressView.imageColor) { _, _, value -> progressView.imageColor = value }

        /**
         * Assigns both the fill stroke colour and the background colour through the properties
         * above, so each forwards to the view.
         */
        var color by observable(progressView.fillColor) { _, _, value ->
            this.indicatorFillColor = value
            this.fillColor = value
        }

        /**
         * Starts at null rather than the view's placeholder, and nothing reaches the view until it
         * is assigned.
         */
        var placeholderImage by observable(null as Drawable?) { _, _, value ->
            progressView.placeholderImage = value
        }

        /**
         * Assigning a drawable rasterises it and routes it through imageBitmap, which sets the
         * view's image; assigning null clears the image.
         */
        var imageDrawable by observable(null as Drawable?) { _, _, value -> imageBitmap = value?.toBitmap() }
        var imageBitmap by observable(null as Bitmap?) { _, _, value -> progressView.image = value }

        /**
         * Starts at 0.5 whatever the view holds, but like the others it is only forwarded when
         * assigned.
         */
        var imageSizeRatio by observable(0.5f) { _, _, value -> progressView.imageSizeRatio = value }

        // Maps the progress from [min, max] to a fraction; an empty range gives 0
        fun progress(progress: Float, min: Float = 0f, max: Float = 1f) {
            // Example: with min 10 and max 30, a progress of 20 after toRange gives (20 − 10) / 20
            // = 0.5. The default 0-to-1 range uses the toRange result unchanged.
            val updatedRatio = progress.toRange(min, max)
                .let { if (min == 0f && max == 1f) it else (max - min).let { range -> if (range == 0f) 0f else (it - min) / range } }
            progressView.progress = updatedRatio
        }

        fun load(url: String?, placeholder: DrawableResource? = null, customizer: ((RequestBuilder<Drawable>) -> Unit)? = null) {
            // An optional placeholder resource becomes a drawable for Glide, which hands it to
            // onResourceLoading while the request is pending.
            val request = ImageLoader.with(progressView.context).load(url).placeholder(placeholder?.toDrawable(progressView.context))
            // The customizer can adjust the request before it is sent into the view's shared
            // target.
            customizer?.invoke(request)
            request.into(target)
        }

    }

    // # Target

    private class ProgressViewTarget(view: View, val callback: ProgressView.Callback) : CustomViewTarget<View, Drawable>(view) {
        /**
         * Each Glide lifecycle event is mapped onto a Callback method of the owning view.
         */
        override fun onResourceLoading(placeholder: Drawable?) {
            callback.onPrepareLoad(placeholder)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            callback.onBitmapFailed(errorDrawable)
        }

        /**
         * A cleared resource is handled like a failure: the bitmap is dropped and the given
         * placeholder is shown, or the old one is kept when the given one is null.
         */
        override fun onResourceCleared(placeholder: Drawable?) {
            callback.onBitmapFailed(placeholder)
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            // The drawable is rasterised because the renderers draw the image with drawBitmap.
            callback.onBitmapLoaded(resource.toBitmap())
        }
    }

}
