/*
 * Shows a horizontal list or a stacked grid of media previews and opens a full gallery when a
 * preview is tapped. The constructor reads the XML attributes first, then builds exactly one
 * previewer: a StackedGalleryView for STACKED, otherwise a ListGalleryView. bind stores the items
 * and the activity, then hands the items to that previewer together with a fresh Listener. A tap
 * goes from the previewer to that Listener, which calls the caller's listener first and then
 * starts GalleryDispatcher at the tapped index. Changing previewType later never swaps the
 * previewer kind; it only updates a list previewer and rebinds.
 */
package com.dalmetix.motimate.view.control

import android.app.Activity
import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemGalleryImageBinding
import com.dalmetix.motimate.databinding.ViewStackedGalleryBinding
import com.dalmetix.motimate.extensions.setState
import com.dalmetix.motimate.extensions.toDrawable
import com.dalmetix.motimate.extensions.typedArray
import com.dalmetix.motimate.model.common.MediaType
import com.dalmetix.motimate.ui.dispatch.generic.GalleryDispatcher
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import kotlinx.parcelize.Parcelize
import kotlin.properties.Delegates

class GalleryView: ConstraintLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr) {
        // previewType is set here, before addPreviewView runs, so the previewer kind matches the
        // attribute. The default passed to getInt is the current value, DEFAULT_SIZE.
        context.typedArray(attrs, R.styleable.GalleryView) {
            previewType = PreviewType.from(getInt(R.styleable.GalleryView_previewType, previewType.raw))
            previewDisabled = getBoolean(R.styleable.GalleryView_previewDisabled, false)
        }

        // The previewer kind is fixed from this point on for the life of the view.
        this.previewView = addPreviewView(context, attrs, defStyleAttr)
    }

    /**
     * raw matches the integer attribute value. Any unknown value falls back to DEFAULT_SIZE, so
     * from(7) gives DEFAULT_SIZE.
     */
    enum class PreviewType(val raw: Int) {
        DEFAULT_SIZE(0),
        FILL_PARENT(1),
        STACKED(2);

        companion object {
            private val map by lazy { PreviewType.values().associateBy(PreviewType::raw) }
            fun from(value: Int): PreviewType = map[value] ?: DEFAULT_SIZE
        }
    }

    @Parcelize
    data class Item (
        val type: MediaType,
        val previewUrl: String,
        val url: String,
        val animatedUrl: String?,
        val description: String?,
        private val width: Int?,
        private val height: Int?,
    ) : Parcelable {

        /**
         * A missing dimension becomes 0, so an item with no size gives Size(0, 0).
         * StackedGalleryView handles the resulting NaN ratio.
         */
        val size: Size
            get() = Size(width ?: 0, height ?: 0)

        val isVideo
            get() = type == MediaType.VIDEO
        /**
         * True for a GIF, and also for any other type that has a non-empty animatedUrl, a video
         * included. Neither previewer attaches a click listener to animated items.
         */
        val isAnimated
            get() = type == MediaType.GIF || !animatedUrl.isNullOrEmpty()
    }

    /**
     * Only a ListGalleryView receives the new type. The rebind rebuilds every Model so each one
     * carries the new type. Because bind is called here without an activity, the stored activity
     * is resolved again from context.
     */
    var previewType: PreviewType by Delegates.observable(PreviewType.DEFAULT_SIZE) { _, _, newValue ->
        (previewView as? ListGalleryView)?.previewType = newValue
        bind(mediaItems)
    }

    private val previewView: GalleryPreviewer
    private var previewDisabled: Boolean = false

    private var mediaItems: List<Item> = listOf()

    private var activity: Activity? = null

    private var itemListener: Listener? = null

    /**
     * Returning true takes every touch away from the children, so their click listeners never fire
     * and the gallery cannot be opened.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (previewDisabled) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Null or empty input hides the view and returns early, so the previously stored items and
     * activity stay unchanged. An explicit activity wins over the context. If neither is an
     * Activity, null is passed on to GalleryDispatcher.
     */
    fun bind(mediaItems: List<Item>?, activity: Activity? = null) {
        if (mediaItems.isNullOrEmpty()) {
            visibility = GONE
            return
        }

        this.activity = activity ?: context as? Activity
        this.mediaItems = mediaItems
        // Each bind creates a new Listener and passes it down with the items.
        previewView.bind(mediaItems, createGalleryPreviewSelectedListener())
        visibility = VISIBLE
    }

    /**
     * Only ListGalleryView is a RecyclerView. The stacked grid would fail the safe cast below in
     * any case.
     */
    fun setRecycledViewPool(pool: RecyclerView.RecycledViewPool?) {
        if (previewType == PreviewType.STACKED) {
            // No need to set the recycled view pool
            return
        }

        (previewView as? RecyclerView)?.setRecycledViewPool(pool)
    }

    /**
     * Replaces any earlier listener. It runs before the gallery is dispatched on each tap.
     */
    fun setOnItemSelectedListener(listener: (Int) -> Unit) {
        itemListener = object: Listener {
            override fun onGalleryPreviewSelected(index: Int) {
                listener.invoke(index)
            }
        }
    }

    private fun addPreviewView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): GalleryPreviewer {
        val galleryPreviewer = when (previewType) {
            PreviewType.STACKED -> StackedGalleryView(context, attrs, defStyleAttr)
            else -> ListGalleryView(context, attrs, defStyleAttr).apply {
                this.previewType = this@GalleryView.previewType
            }
        }

        // The padding is moved: the previewer takes this view's padding and the outer view is
        // reset to zero. As a result, the MATCH_PARENT child covers the whole view.
        clipToPadding = false
        galleryPreviewer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        setPadding(0, 0, 0, 0)

        // The cast holds because both previewer implementations extend a ViewGroup.
        addView(galleryPreviewer as ViewGroup, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        return galleryPreviewer
    }

    /**
     * Order matters here: the caller's listener sees the index before the gallery is started.
     */
    private fun createGalleryPreviewSelectedListener(): Listener = object : Listener {
        override fun onGalleryPreviewSelected(index: Int) {
            itemListener?.onGalleryPreviewSelected(index)
            dispatchToGallery(index)
        }
    }

    private fun dispatchToGallery(index: Int) {
        // The full stored list is passed on, not only the visible part, so a stacked grid showing
        // five of eight items still opens a gallery of all eight.
        GalleryDispatcher(activity).startPosition(index).mediaUrls(mediaItems).dispatch()
    }

    /**
     * Horizontal list previewer. Every bind wraps each Item in a new Model that carries the
     * current previewType and listener, and hands the list to recyclerViewModel.
     */
    private class ListGalleryView : RecyclerView, GalleryPreviewer {

        var previewType = PreviewType.DEFAULT_SIZE

        private val recyclerViewModel: RecyclerViewModel

        constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
            id = R.id.list_gallery_view
            isNestedScrollingEnabled = true

            layoutManager = LinearLayoutManager(context, HORIZONTAL, false)

            // The divider drawable sets the spacing between neighbouring previews.
            val itemDecoration = DividerItemDecoration(context, HORIZONTAL).apply {
                setDrawable(R.drawable.gallery_item_divider.toDrawable(context))
            }
            addItemDecoration(itemDecoration)

            HorizontalSnapHelper().apply {
                attachToRecyclerView(this@ListGalleryView)
            }
            recyclerViewModel = RecyclerViewModel.create().recyclerView(this).get()
        }

        override fun bind(mediaItems: List<Item>, listener: Listener) {
            val galleryItems = mediaItems.map { item ->
                Model(item)
                    .previewType(previewType)
                    .listener(listener)
            }
            recyclerViewModel.update(galleryItems)
        }

        /**
         * Only mediaItem is a constructor property, so data-class equality ignores listener and
         * previewType. Two Models for the same item are therefore equal even if their preview
         * types differ.
         */
        data class Model constructor(val mediaItem: Item) : RecyclerAdapter.BaseModel<ViewHolder>() {

            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = ViewHolder(parent)

            private var listener: Listener? = null
            var previewType = PreviewType.DEFAULT_SIZE
                private set

            fun listener(listener: Listener) = apply {
                this.listener = listener
            }

            fun previewType(type: PreviewType) = apply {
                this.previewType = type
            }

            override fun onBind(holder: ViewHolder) = holder.bind(this, listener)
        }

        // Holder

        class ViewHolder(parent: ViewGroup) : BaseViewHolder<ItemGalleryImageBinding>(
            binding = ItemGalleryImageBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        ) {

            private val mediaView by lazy { binding.mediaPreviewView }

            /**
             * Clicks are wired on every bind, so a recycled holder never keeps a stale listener.
             */
            fun bind(item: Model, listener: Listener?) {
                bindMediaView(item)

                if (item.mediaItem.isAnimated) {
                    mediaView.setOnClickListener(null)
                } else {
                    mediaView.setOnClickListener {
                        // bindingAdapterPosition is read when the click happens, so it reflects
                        // the item's current position rather than its position at bind time.
                        listener?.onGalleryPreviewSelected(bindingAdapterPosition)
                    }
                }
            }

            /**
             * Sizing needs the parent RecyclerView to be measured. Until then the bind reposts
             * itself to the view's queue and tries again, and it keeps doing so while the parent
             * is unmeasured or missing.
             */
            private fun bindMediaView(item: Model) {
                if (!isSizeValid()) {
                    mediaView.post {
                        bindMediaView(item)
                    }
                    return
                }

                val (width, height) = imageDimensions(item.previewType)
                updateViewSize(width, height)

                mediaView.bind(mediaViewItem(item.mediaItem))
            }

            private fun updateViewSize(width: Int, height: Int) {
                mediaView.layoutParams = ConstraintLayout.LayoutParams(width, height)
            }

            /**
             * FILL_PARENT uses the parent's inner width; every other type gives a square as high
             * as the parent. For example, with a parent of 1080 by 300 and 16 padding on each
             * side, FILL_PARENT gives 1048 by 300 and DEFAULT_SIZE gives 300 by 300.
             */
            private fun imageDimensions(previewType: PreviewType): Pair<Int,Int> {
                val parent = itemView.parent as? ViewGroup ?: return 0 to 0

                val width = when (previewType) {
                    PreviewType.FILL_PARENT -> parent.measuredWidth - parent.paddingStart - parent.paddingEnd
                    else -> parent.measuredHeight
                }
                return width to parent.measuredHeight
            }

            private fun isSizeValid(): Boolean {
                val parent = itemView.parent as? ViewGroup ?: return false
                return parent.measuredWidth != 0 && parent.measuredHeight != 0
            }

        }

        // Snap helper

        /**
         * Skips snapping when the target position is the first or last item
         * of the RecyclerView.
         */
        class HorizontalSnapHelper : LinearSnapHelper() {

            /**
             * Written by the fling calculation and consumed by the next findSnapView call.
             */
            private var targetPosition = RecyclerView.NO_POSITION

            override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
                if (layoutManager == null) {
                    return null
                }

                // Prevents snapping if the first and last item of the RecyclerView are involved.
                // The fling target is cleared once read, so a later drag snaps normally.
                val target = targetPosition
                targetPosition = RecyclerView.NO_POSITION
                // Example: with 10 items, a fling toward position 9 (or 0) returns null, so the
                // list rests at its end instead of being pulled back to a centred item.
                return if (target == 0 || target == layoutManager.itemCount - 1) {
                    null
                } else super.findSnapView(layoutManager)
            }

            /**
             * The target computed by the linear snap logic is kept so that findSnapView can tell
             * whether the fling heads for an edge item.
             */
            override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
                targetPosition = RecyclerView.NO_POSITION
                targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                return targetPosition
            }
        }
    }

    /**
     * Grid previewer with five fixed MediaView slots in a MotionLayout. The item count picks the
     * constraint set and the height. Binding waits until the view has a width.
     */
    private class StackedGalleryView : ConstraintLayout, GalleryPreviewer {

        companion object {
            const val GRID_ELEMENT_COUNT = 5
            const val MAX_SINGLE_IMAGE_RATIO = 16.0 / 9.0
        }

        private lateinit var mediaItems: List<Item>
        private lateinit var listener: Listener
        /**
         * Set when bind arrives before measurement. mediaItems and listener are assigned before
         * this flag, so the lateinit fields are ready when it is read.
         */
        private var hasBindPending = false

        private val rootView: MotionLayout
        private val mediaViews = mutableListOf<MediaView>()

        constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
            id = R.id.stacked_gallery_view

            val binding = ViewStackedGalleryBinding.inflate(LayoutInflater.from(context), this, true)

            this.rootView = binding.galleryRootView

            mediaViews.add(binding.firstImage)
            mediaViews.add(binding.secondImage)
            mediaViews.add(binding.thirdImage)
            mediaViews.add(binding.fourthImage)
            mediaViews.add(binding.fifthImage)
        }

        /**
         * The deferred bind is posted rather than run inline, so it executes after the current
         * layout pass with the new size.
         */
        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            if (hasBindPending) {
                hasBindPending = false
                post {
                    bind(mediaItems, listener)
                }
            }
        }

        override fun bind(mediaItems: List<Item>, listener: Listener) {
            // Without a width no height can be derived, so the arguments are stored and the bind
            // is replayed from onSizeChanged.
            if (measuredWidth == 0) {
                this.mediaItems = mediaItems
                this.listener = listener
                hasBindPending = true
                return
            }

            // sets dimensions based on number of items
            val height = when (mediaItems.size) {
                1-> {
                    val mediaItem = mediaItems.first()
                    if (mediaItem.isVideo) {
                        (measuredWidth / MAX_SINGLE_IMAGE_RATIO).toInt()
                    }
                    else {
                        // Example with a width of 1080: a 1000x500 image gives a ratio of 0.5 and
                        // a height of 540. A 500x2000 image gives 4.0, which is capped at 16/9 for
                        // a height of 1920. A 0x0 size gives NaN, which falls back to 16/9. A zero
                        // width gives Infinity, which the cap also reduces to 16/9.
                        val heightRatio = minOf(mediaItem.size.height.toDouble() / mediaItem.size.width, MAX_SINGLE_IMAGE_RATIO)
                            .takeUnless { it.isNaN() } ?: MAX_SINGLE_IMAGE_RATIO
                        (measuredWidth * heightRatio).toInt()
                    }
                }
                else -> measuredWidth
            }
            // Overflow label for the last slot. For example, 8 items give "+ 3", and 5 or fewer
            // give an empty string.
            val restOfItems = if (mediaItems.size > GRID_ELEMENT_COUNT) "+ ${mediaItems.size - GRID_ELEMENT_COUNT}" else ""

            // manages the Nb of shown items
            val currentId = when (mediaItems.size) {
                // Each count from 1 to 4 has its own constraint set, and 5 or more share
                // grid_five.
                1 -> R.id.grid_one
                2 -> R.id.grid_two
                3 -> R.id.grid_three
                4 -> R.id.grid_four
                else -> R.id.grid_five
            }
            // The height comes from the calculation above, so a single video at a width of 1080
            // gets 607.
            rootView.layoutParams.apply {
                width = rootView.measuredWidth
                this.height = height
            }
            rootView.setState(currentId)
            // The start and end of the transition are the same state, so the chosen layout is held
            // in place.
            rootView.setTransition(currentId, currentId)

            // The slot index equals the item's index in the full list, so the tap index passed on
            // opens the gallery at that item.
            val galleryItems = mediaItems.take(GRID_ELEMENT_COUNT)
            galleryItems.forEachIndexed { index, item ->
                val description = if (index == GRID_ELEMENT_COUNT - 1) restOfItems else null
                bindMediaView(index, listener, item, description)
            }
        }

        /**
         * Visibility and the click listener take effect at once, while the media content is bound
         * in a later post.
         */
        private fun bindMediaView(index: Int, listener: Listener, mediaItem: Item?, extraInfo: String? = null) {
            val view = mediaViews[index]

            if (mediaItem == null) {
                view.visibility = GONE
                return
            }

            view.visibility = VISIBLE
            view.post{
                view.bind(mediaViewItem(mediaItem, extraInfo))
            }

            if (mediaItem.isAnimated) {
                view.setOnClickListener(null)
            } else {
                view.setOnClickListener {
                    listener.onGalleryPreviewSelected(index)
                }
            }
        }
    }

    /**
     * Receives the index of the tapped preview in the bound list.
     */
    interface Listener {
        fun onGalleryPreviewSelected(index: Int)
    }

    /**
     * Contract shared by both previewers: they display the items and report taps through the
     * listener.
     */
    interface GalleryPreviewer {
        fun bind(mediaItems: List<Item>, listener: Listener)
    }

    companion object {
        /**
         * Animated items use animatedUrl when it is non-empty, otherwise url, and get no
         * thumbnail. All other items use url with previewUrl as the thumbnail. description is
         * overlay text such as "+ 3", and the item's own description becomes the alt text.
         */
        private fun mediaViewItem(galleryItem: Item, description: String? = null) = if (galleryItem.isAnimated) {
            MediaView.Item(
                url = galleryItem.animatedUrl?.takeIf { it.isNotEmpty() } ?: galleryItem.url,
                description = description,
                altText = galleryItem.description,
            )
        } else {
            MediaView.Item(
                url = galleryItem.url,
                thumbnailUrl = galleryItem.previewUrl,
                description = description,
                altText = galleryItem.description,
            )
        }
    }

}
