/*
 * Loads an avatar picture from a URL into this image view, showing a placeholder built from the
 * person's name while the picture loads. The corner style is read once from XML attributes at
 * construction. bind() then uses a circular crop when the style is full, and a rounded rectangle
 * for any other style.
 */
package com.dalmetix.motimate.view.buildingblock

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.request.RequestOptions
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.typedArray
import com.dalmetix.motimate.utils.ui.ImageLoader
import com.dalmetix.motimate.view.helpers.CornerType
import com.dalmetix.motimate.view.helpers.InitialsDrawable
import com.dalmetix.motimate.view.helpers.RoundedCornersTransformation
import kotlin.math.sqrt

class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var cornerType = CornerType.FULL

    data class Params(val name: String, val avatarUrl: String?)

    init {
        /**
         * Falls back to the ordinal of the full style when the attribute is absent from the
         * layout.
         */
        context.typedArray(attrs, R.styleable.AvatarView) {
            cornerType = CornerType.from(getInt(R.styleable.AvatarView_cornerRadiusType, CornerType.FULL.ordinal))
        }
    }

    fun bind(params: Params) {
        // Only the full style gives a circle; every other corner style takes the rounded-rectangle
        // path.
        when (cornerType) {
            CornerType.FULL -> bindCircular(params)
            else -> bindRoundedRect(params)
        }
    }

    private fun bindCircular(params: Params) {
        ImageLoader.with(context)
            .load(params.avatarUrl)
            .placeholder(InitialsDrawable(context, params.name))
            .apply(RequestOptions.circleCropTransform())
            .into(this)
    }

    private fun bindRoundedRect(params: Params) {
        // The width is the height times the square root of two, truncated: a 40 px height gives 56
        // px. This path reads layoutParams, so it needs layout params with a concrete height
        // before bind is called.
        val w = (layoutParams.height * sqrt(2f)).toInt()
        val h = layoutParams.height
        // The corner size is derived from the same height used for the transformation.
        val corners = cornerType.dimension(context, h)
        ImageLoader.with(context)
            .load(params.avatarUrl)
            .placeholder(
                InitialsDrawable(context, params.name)
                    .type(InitialsDrawable.Type.ROUNDED_RECT)
            )
            .apply(RequestOptions.overrideOf(w))
            .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(corners, h, h)))
            .into(this)
    }
}
