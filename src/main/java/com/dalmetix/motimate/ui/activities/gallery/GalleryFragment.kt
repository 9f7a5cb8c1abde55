/*
 * Shows a full-screen media gallery. It reads a start position and a JSON list of media items from
 * the fragment arguments, then opens them in an image viewer. Control runs from onAttach through
 * arguments() and showGallery, which builds an overlay and then the viewer. The viewer calls
 * imageLoader for each page, and the load callbacks drive the overlay's spinner, error view and
 * play button. Dismissing the viewer finishes the host activity, and onDestroy dismisses the
 * viewer if it is still open.
 */
package com.dalmetix.motimate.ui.activities.gallery

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.AppInfoConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.databinding.ViewGalleryOverlayBinding
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.dispatch.generic.DocumentDispatcher
import com.dalmetix.motimate.ui.dispatch.generic.UriDispatcher
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.ui.ImageLoader
import com.dalmetix.motimate.view.control.GalleryView
import com.stfalcon.imageviewer.StfalconImageViewer
import kotlin.properties.Delegates
import com.dalmetix.motimate.extensions.lifecycleActivity

class GalleryFragment : Fragment(), AppInfoConsumer {
    private var appInfo: AppInfo? = null
    /**
     * Kept so that the close button and onDestroy can dismiss the same viewer instance.
     */
    private var viewer: StfalconImageViewer<GalleryView.Item>? = null
    /**
     * Shared by the viewer, the page-change listener and the image load callbacks; it stays null
     * until setupOverlayView runs.
     */
    internal var overlayView: GalleryOverlayView? = null

    private data class Arguments(val startPosition: Int, val mediaItems: List<GalleryView.Item>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DependencyInjector.inject(this)

        /**
         * Paired with unregister in onDestroy, so the registration lasts for the fragment's whole
         * life.
         */
        DocumentDispatcher.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The gallery itself is shown by the image viewer, so an empty transparent layout is enough here
        return FrameLayout(requireContext()).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * The gallery is opened from onAttach, before any view exists. With an empty item list nothing
     * is built, and the fragment stays an empty transparent frame.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val data = arguments()
        if (data.mediaItems.isEmpty()) {
            return
        }

        showGallery(data.startPosition, data.mediaItems)
    }

    override fun onDestroy() {
        DocumentDispatcher.unregister()
        viewer?.dismiss()
        viewer = null

        super.onDestroy()
    }

    override fun consumeAppInfo(info: AppInfo) {
        appInfo = info
    }

    /**
     * Decodes the media JSON as an array and converts it to a list. A null bundle or any exception
     * thrown while parsing gives position 0 with no items, which onAttach treats as nothing to
     * show.
     */
    private fun arguments(): Arguments {
        try {
            arguments?.let {
                val args = GalleryActivityArgs.fromBundle(it)
                return Arguments(
                        startPosition = args.startPosition,
                        mediaItems = JsonProvider.json.fromJson(args.mediaItemsJson, Array<GalleryView.Item>::class.java).toList()
                )
            }
        } catch (e: Throwable) {
        }
        return Arguments(0, emptyList())
    }

    private fun showGallery(startPosition: Int, mediaItems: List<GalleryView.Item>) {
        // The overlay must exist before the builder runs, because withOverlayView reads the field
        // at that point; in the other order the viewer would get null.
        setupOverlayView(mediaItems, startPosition)

        viewer = StfalconImageViewer.Builder(context, mediaItems, ::imageLoader)
                .apply {
                    withStartPosition(startPosition)
                    // Keeps the overlay in step with paging. For example, swiping to page 2 of 5
                    // calls update(5, 2, item), which selects indicator dot 2.
                    withImageChangeListener { position -> overlayView?.update(mediaItems.size, position, mediaItems[position]) }
                    // Closing the gallery also closes its activity, except during a configuration
                    // change, when the activity is being recreated.
                    withDismissListener { if (lifecycleActivity?.isChangingConfigurations != true) lifecycleActivity?.finish() }
                    withHiddenStatusBar(true)
                    withImagesMargin(R.dimen.default_horizontal_margin)
                    withContainerPaddingPixels(0)
                    // With swipe dismissal off, closing goes through the overlay's close button.
                    allowSwipeToDismiss(false)
                    allowZooming(true)
                    withOverlayView(overlayView)
                    withBackgroundColor(Color.BLACK)
                }
                .show()
    }

    private fun setupOverlayView(mediaItems: List<GalleryView.Item>, startPosition: Int) {
        val context = context ?: return

        overlayView = GalleryOverlayView(context).apply {
            update(mediaItems.size, startPosition, mediaItems[startPosition])
            // The dismiss call reaches the dismiss listener set in showGallery.
            onCloseClick = { viewer?.dismiss() }
            // Receives the item's full url, never the preview url, and hands it to
            // DocumentDispatcher to save with a permission rationale.
            onSaveClick = { uri ->
                DocumentDispatcher(this@GalleryFragment)
                        .to { url(uri) }
                        .permissionRationale(R.string.permissionRationaleTaskImage)
                        .saveOnly()
                        .dispatch()
            }
            onPlayClick = { videoUri -> UriDispatcher(this.context).video(videoUri).dispatch() }
        }
    }

    /**
     * Called by the viewer to fill each page; a missing view or a null url is skipped.
     */
    private fun imageLoader(imageView: ImageView?, mediaItem: GalleryView.Item?) {
        if (imageView == null || mediaItem?.url == null) {
            return
        }

        // If it is a video, load the preview picture
        val url = if (mediaItem.isVideo) mediaItem.previewUrl else mediaItem.url
        // Started before the request. startLoadingAnimation ignores items that are not current, so
        // pages loaded ahead of time do not show a spinner on the visible page.
        overlayView?.startLoadingAnimation(mediaItem)

        ignoringException {
            ImageLoader.with(imageView.context)
                    .load(url)
                    .listener(object : RequestListener<Drawable?> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                            overlayView?.showLoadingError(mediaItem)
                            // Returning false leaves Glide's default handling of the failure or
                            // the loaded resource in place.
                            return false
                        }

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable?>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            overlayView?.stopLoadingAnimation(mediaItem)
                            return false
                        }
                    })
                    .into(imageView)
        }
    }

    companion object {
        /**
         * The bundle is parsed later by arguments() through GalleryActivityArgs.
         */
        fun newInstance(bundle: Bundle?): GalleryFragment {
            return GalleryFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Overlay drawn above the viewer. It tracks the shown item and a set of items whose loading
     * has ended, so the spinner state follows page changes.
     */
    internal class GalleryOverlayView @JvmOverloads constructor(
            context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : ConstraintLayout(context, attrs, defStyleAttr) {

        /**
         * Starts the loading animation whenever a new item is shown, unless one is already visible;
         * an item that has already finished loading clears the loading state instead, so returning
         * to a loaded page shows no spinner.
         */
        private var currentMediaItem by Delegates.observable<GalleryView.Item?>(null) { _, _, value ->
            if (value != null && value in loadedItems) {
                stopLoadingAnimation(value)
            } else if (value != null && !isAnimationRunning()) {
                startLoadingAnimation(value)
            }
        }
        private val alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha)
        /**
         * Holds items whose load ended, whether it worked or failed; membership depends on the
         * item's equals.
         */
        private val loadedItems = mutableSetOf<GalleryView.Item>()
        /**
         * Passing this as the parent attaches the inflated layout to the overlay.
         */
        private val binding = ViewGalleryOverlayBinding.inflate(LayoutInflater.from(context), this)

        var onCloseClick: (() -> Unit)? = null
        var onSaveClick: (String) -> Unit = { }
        var onPlayClick: ((String) -> Unit)? = null

        init {
            setBackgroundColor(Color.TRANSPARENT)
        }

        /**
         * Spinner visibility acts as the running flag. After an error the spinner stays visible,
         * so that item still counts as running.
         */
        internal fun isAnimationRunning(): Boolean {
            return binding.loadingView.isVisible
        }

        fun update(itemCount: Int, position: Int, mediaItem: GalleryView.Item) {
            // The assignment runs the observer before the buttons are set up.
            currentMediaItem = mediaItem

            // Setup interaction callbacks
            binding.closeButton.setOnClickListener { onCloseClick?.invoke() }
            // Listeners are set again on every update, so they capture the item now shown.
            binding.saveButton.setOnClickListener { onSaveClick(mediaItem.url) }

            // Show the play button only for video items
            binding.playVideoButton.isVisible = mediaItem.isVideo && !isAnimationRunning()
            if (mediaItem.isVideo) {
                binding.playVideoButton.setOnClickListener { onPlayClick?.invoke(mediaItem.url) }
            }

            // Page indicator
            binding.pageIndicator.count = itemCount
            binding.pageIndicator.selection = position
        }

        fun startLoadingAnimation(mediaItem: GalleryView.Item) {
            // Results for items other than the one on screen must not change the visible state.
            if (mediaItem != currentMediaItem) {
                return
            }

            binding.errorView.isGone = true
            binding.loadingView.isGone = false
            binding.loadingView.startAnimation(alphaAnimation)
        }

        fun stopLoadingAnimation(mediaItem: GalleryView.Item, isError: Boolean = false) {
            // Recorded before the current-item check, so a page that finishes off screen is
            // remembered and shows no spinner when swiped to.
            loadedItems.add(mediaItem)

            if (mediaItem != currentMediaItem) {
                return
            }

            binding.loadingView.clearAnimation()
            // On error the loading view and the error view are both left visible, and the play
            // button is hidden below.
            binding.loadingView.isVisible = isError
            binding.errorView.isVisible = isError

            binding.playVideoButton.isVisible = mediaItem.isVideo && !isError
        }

        fun showLoadingError(mediaItem: GalleryView.Item) {
            stopLoadingAnimation(mediaItem, true)
        }
    }
}
