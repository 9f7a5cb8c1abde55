/*
 * Shows one image or video preview with a pulsing loading indicator, an optional caption and a
 * play button. bind stores the item and either shows the bare placeholder or binds image, play
 * button, caption and accessibility in turn. The image load waits until the view has a non-zero
 * measured size, and onSizeChanged picks up the pending item. Load callbacks set isLoaded, whose
 * observer drives the loading indicator and, together with shouldShowInfoView, the caption's
 * visibility.
 */
package com.dalmetix.motimate.view.control

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ViewMediaBinding
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.extensions.typedArray
import com.dalmetix.motimate.model.common.MediaType
import com.dalmetix.motimate.ui.dispatch.generic.UriDispatcher
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.utils.resource.DrawableResource

import kotlin.properties.Delegates

class MediaView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

	/**
	 * completionHandler gets (shown, error): (false, null) when there is no resource, (true, null)
	 * on load completion, and (hasImmediateMedia, error) on failure.
	 */
	data class Item(
		val resource: DrawableResource?,
		val description: String? = null,
		val altText: String? = null,
		val scaleType: ScaleType? = null,
		val backgroundColor: ColorResource? = null,
		val importantForAccessibility: Boolean = true,
		val completionHandler: ((Boolean, Throwable?) -> Unit)? = null) {

		/**
		 * A null url gives a null resource, which bind handles as the empty case.
		 */
		constructor(
			url: String?,
			thumbnailUrl: String? = null,
			description: String? = null,
			altText: String? = null,
			scaleType: ScaleType? = null,
			backgroundColor: ColorResource? = null,
			importantForAccessibility: Boolean = true,
			completionHandler: ((Boolean, Throwable?) -> Unit)? = null) :
			this(
				url?.let { DrawableResource.Url(url, thumbnailUrl) },
				description,
				altText,
				scaleType,
				backgroundColor,
				importantForAccessibility,
				completionHandler)

		constructor(
			drawable: Drawable?,
			description: String? = null,
			altText: String? = null,
			scaleType: ScaleType? = null,
			backgroundColor: ColorResource? = null,
			importantForAccessibility: Boolean = true,
			completionHandler: ((Boolean, Throwable?) -> Unit)? = null) :
			this(
				drawable?.let { DrawableResource.Drawable(drawable) },
				description,
				altText,
				scaleType,
				backgroundColor,
				importantForAccessibility,
				completionHandler)
	}

	/**
	 * Kept so onSizeChanged can load the image once the view is measured, and cleared there after
	 * that one bind.
	 */
	private var item: Item? = null
	internal val imageView: ImageView
	private val loadingView: ImageView
	private val infoTextView: TextView
	private val playButton: ImageButton

	/**
	 * Pixel value; the XML attribute overrides it in init, and a value of 0 or less means center
	 * crop without rounding.
	 */
	internal var previewCornerRadius = R.dimen.mini_button_corner_radius.toDimension(context)
	private val alphaAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.alpha)
	/**
	 * Written by bindInfoView and read by updateLoadingIndicator, so a caption set before loading
	 * ends only appears once isLoaded turns true.
	 */
	private var shouldShowInfoView = false
	/**
	 * The observer runs on every assignment, including one that repeats the current value.
	 */
	private var isLoaded by Delegates.observable(false) { _, _, isLoaded ->
		updateLoadingIndicator(isLoaded)
	}

	init {
		val binding = ViewMediaBinding.inflate(LayoutInflater.from(context), this)
		imageView = binding.imageView
		loadingView = binding.loadingView
		playButton = binding.playVideoButton
		infoTextView = binding.infoView

		context.typedArray(attrs, R.styleable.MediaView) {
			// The current radius is the fallback when the attribute is absent.
			previewCornerRadius = getDimension(R.styleable.MediaView_previewCornerRadius, previewCornerRadius)
		}
	}

	internal fun setLoaded(isLoaded: Boolean) {
		this.isLoaded = isLoaded
	}

	override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
		super.onSizeChanged(width, height, oldWidth, oldHeight)

		/*
		 * Bind the pending item now that the view has been measured.
		 */
		this.item?.let {
			bindImageView(it)

			// When bind already loaded the image because the size was valid, the item is still set
			// here, so the first later size change loads it once more.
			this.item = null
		}
	}

	fun bind(item: Item?) {
		this.item = item

		// Covers both a null item and an item without resource; a null item has no handler to
		// call.
		if (item?.resource == null) {
			// No resource set
			loadingView.clearAnimation()
			// The animation is cleared, so the placeholder shows without pulsing.
			loadingView.visibility = View.VISIBLE

			imageView.visibility = View.GONE
			playButton.visibility = View.GONE
			infoTextView.visibility = View.GONE

			item?.completionHandler?.invoke(false, null)
		} else {
			// Update the UI
			bindImageView(item)
			bindPlayButton(item)
			bindInfoView(item)
			bindAccessibilityViews(item)
		}
	}

	private fun bindImageView(item: Item) {
		// No completion callback fires here; the load happens later from onSizeChanged.
		if (!isSizeValid) {
			// We haven't had our size calculated yet. Just bail for now.
			return
		}

		ignoringException {
			val listener = object : DrawableResource.Listener {
				override fun onConfigureLoader(builder: RequestBuilder<Drawable>): RequestBuilder<Drawable> {
					// For a radius of 8.9 this applies CenterCrop then RoundedCorners(8), since
					// toInt truncates.
					val transformations = if (previewCornerRadius > 0) {
						arrayOf(CenterCrop(), RoundedCorners(previewCornerRadius.toInt()))
					} else {
						arrayOf(CenterCrop())
					}

					return builder.transform(*transformations)
				}

				override fun onLoadStarted() {
					// Setting false starts the alpha animation and hides the caption through the
					// observer.
					setLoaded(false)
					imageView.visibility = View.GONE
				}

				override fun onLoadCompleted() {
					setLoaded(true)
					imageView.visibility = View.VISIBLE

					item.completionHandler?.invoke(true, null)
				}

				override fun onLoadFailed(error: Throwable) {
					// With media already available the image stays visible and the handler reports
					// true alongside the error.
					val shouldShowImage = item.resource?.hasImmediateMedia ?: false

					setLoaded(true)
					imageView.visibility = if (shouldShowImage) View.VISIBLE else View.GONE

					item.completionHandler?.invoke(shouldShowImage, error)
				}
			}

			// Only non-null values are applied, so a scale type or background from an earlier item
			// stays in place otherwise.
			item.scaleType?.let { imageView.scaleType = it }
			item.backgroundColor?.let { imageView.setBackgroundColor(it.toColor(context)) }

			item.resource?.loadInto(imageView, listener)
		}
	}

	private val isSizeValid get() = measuredWidth != 0 && measuredHeight != 0

	private fun bindPlayButton(item: Item) {
		// Shown only for video without description: a VIDEO item with description "" shows it, one
		// with "Intro" hides it.
		playButton.visibility = if (item.resource?.mediaType == MediaType.VIDEO && item.description.isNullOrEmpty()) View.VISIBLE else View.GONE
		playButton.setOnClickListener {
			// Tapping does nothing when the resource has no video URL.
			item.resource?.videoUrl?.let {
				UriDispatcher(playButton.context).video(it).dispatch()
			}
		}
	}

	private fun bindInfoView(item: Item) {
		// Prerequisites to showing the infoView
		shouldShowInfoView = item.description?.isNotEmpty() ?: false
		// Uses isLoaded as it stands now; updateLoadingIndicator recomputes this when the load
		// state changes.
		infoTextView.visibility = if (isLoaded && shouldShowInfoView) View.VISIBLE else View.GONE
		infoTextView.text = item.description
	}

	private fun bindAccessibilityViews(item: Item) {
		with(imageView) {
			if (!item.importantForAccessibility) {
				setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
				// Returning here also skips the play button's accessibility setup below.
				return
			}

			val altText = item.altText ?: ""

			when (item.resource?.mediaType) {
				MediaType.GIF -> {
					// Without a description this reads as the localized GIF title, a space, then
					// the alt text, or just a trailing space when altText is null.
					contentDescription = item.description ?: "${R.string.titleGif.toString(context)} $altText"
					setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
				}
				MediaType.VIDEO -> {
					contentDescription = item.description ?: item.altText
					// The image is hidden from accessibility for video, leaving the play button as
					// the element to act on.
					setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
				}
				else -> {
					contentDescription = item.description ?: "${R.string.titlePhoto.toString(context)} $altText"
					setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
				}
			}
		}

		playButton.setAccessibilityDoubleTapToSuffix(R.string.titlePlay) {
			performClick()
		}
	}

	internal fun updateLoadingIndicator(isLoaded: Boolean) {
		when (isLoaded) {
			// INVISIBLE keeps the indicator's layout space, unlike GONE.
			true -> loadingView.clearAnimation()
			else -> loadingView.startAnimation(alphaAnimation)
		}

		loadingView.visibility = if (isLoaded) View.INVISIBLE else View.VISIBLE

		// Needs both a finished load and a non-empty description.
		infoTextView.visibility = if (isLoaded && shouldShowInfoView) View.VISIBLE else View.GONE
	}
}
