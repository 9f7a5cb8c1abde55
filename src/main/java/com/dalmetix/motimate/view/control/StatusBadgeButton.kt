/*
 * Compound button that shows an image on a rounded background, plus an optional count badge and an
 * optional error or warning icon. Clicks and accessibility text go to the image. Init inflates the
 * layout, hides the badge and status views and applies the src attribute. Callers then use
 * updateImage, updateBadge, updateStatusIcon and updateMediaDescription. The description reads the
 * badge's current visibility, so updateBadge must run first for the count text to match.
 */
package com.dalmetix.motimate.view.control

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ViewStatusBadgeButtonBinding
import com.dalmetix.motimate.extensions.enable
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.extensions.typedArray
import com.dalmetix.motimate.utils.ui.DrawableBuilder
import com.dalmetix.motimate.view.status.BadgeView

class StatusBadgeButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Corner radius in pixels, shared by the background drawn in init and the RoundedCorners
     * transform on thumbnails, so both outlines match.
     */
    private val backgroundCornerRadius by lazy {
        R.dimen.small_button_corner_radius.toDimension(context)
    }

    private val imageView: ImageView
    private val badgeView: BadgeView
    private val statusView: ImageView

    init {
        val binding = ViewStatusBadgeButtonBinding.inflate(LayoutInflater.from(context), this, true)

        badgeView = binding.badgeView.apply {
            visibility = View.GONE
        }
        imageView = binding.imageView.apply {
            background = DrawableBuilder.rectangle(backgroundCornerRadius).fill(
                R.color.background.toColor(context)
            ).get()
        }
        statusView = binding.statusView.apply {
            visibility = View.GONE
        }

        // The image comes from the StatusBadgeButton_src XML attribute, with 0 as the fallback
        // resource id.
        context.typedArray(attrs, R.styleable.StatusBadgeButton) {
            imageView.setImageResource(
                getResourceId(R.styleable.StatusBadgeButton_src, 0)
            )
        }
    }

    // Clicks are handled by the image rather than the whole layout.
    override fun setOnClickListener(listener: OnClickListener?) {
        imageView.setOnClickListener(listener)
    }

    fun updateImage(
        defaultImageId: Int,
        showThumbnail: Boolean,
        enable: Boolean,
        thumbnailProvider: () -> MediaPickerView.Media
    ) {
        // The provider is called only in this branch. The media URI is loaded at the view's
        // current width and height, cropped to fill, and rounded with the background's radius.
        if (showThumbnail) {
            val thumbUri = thumbnailProvider().uri
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide
                .with(imageView.context)
                .load(thumbUri)
                .apply(RequestOptions.overrideOf(imageView.width, imageView.height))
                .transform(CenterCrop(), RoundedCorners(backgroundCornerRadius.toInt()))
                .into(imageView)
        } else {
            // Cancels any thumbnail request still aimed at the view before the default icon is
            // set, so a late load does not replace it.
            Glide.with(imageView.context).clear(imageView)
            imageView.scaleType = ImageView.ScaleType.CENTER
            imageView.setImageResource(defaultImageId)
        }

        imageView.enable(enable)
    }

    /**
     * The badge shows only for a positive count; zero or a negative count hides it, though bind
     * still gets the value.
     */
    fun updateBadge(count: Int) {
        badgeView.visibility = if (count > 0) View.VISIBLE else View.GONE
        badgeView.bind(count)
    }

    private fun mediaDescriptionHeader(titleResourceId: Int): String {
        return titleResourceId.toString(context)
    }

    /**
     * Adds the count phrase only while the badge is visible. After updateBadge(0) the suffix is
     * empty and the description ends with the separator.
     */
    private fun mediaDescriptionBadge(selectedCount: Int): String {
        return if (badgeView.visibility == View.VISIBLE)
            R.string.count_selected.toString(context, selectedCount)
        else ""
    }

    fun updateMediaDescription(titleResourceId: Int, selectedCount: Int) {
        imageView.contentDescription =
            mediaDescriptionHeader(titleResourceId) + " .. " + mediaDescriptionBadge(
                selectedCount
            )

        // The double-tap accessibility action clicks the image, which reaches the listener passed
        // to setOnClickListener, and reports the action as handled.
        imageView.setAccessibilityDoubleTapToSuffix(R.string.titleChangeSelection) {
            imageView.performClick()
            true
        }
    }

    /**
     * Errors take precedence: hasErrors true gives a red error icon whatever hasWarnings is.
     * Errors false and warnings true gives a yellow warning icon. Both false hides the view.
     */
    fun updateStatusIcon(hasErrors: Boolean, hasWarnings: Boolean) {
        val drawable = if (hasErrors) R.drawable.ic_error else R.drawable.ic_warning
        val color = if (hasErrors) R.color.standard_red else R.color.standard_yellow
        statusView.setImageResource(drawable)
        statusView.setColorFilter(color.toColor(context))
        statusView.visibility = if (hasErrors || hasWarnings) View.VISIBLE else View.GONE
    }
}
