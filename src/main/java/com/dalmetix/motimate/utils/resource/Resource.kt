/*
 * Picks a filled or hollow bookmark icon from a favorite flag and builds a tinted drawable from
 * it, reusing the same icon choice. It also holds the asset path of the star animation.
 */
package com.dalmetix.motimate.utils.resource

import android.content.Context
import android.graphics.drawable.Drawable

import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.CircledMenuItemDecorator
import com.dalmetix.motimate.extensions.colored
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDrawable

object Resource {
    fun favoriteIconId(isFavorite: Boolean) = if (isFavorite) {
        R.drawable.ic_bookmark
    } else {
        R.drawable.ic_bookmark_hollow
    }

    fun favoriteIconDrawable(isFavorite: Boolean, isEnabled: Boolean, context: Context?): Drawable? {
        val iconId = favoriteIconId(isFavorite)
        // With a null context, no color or drawable can be resolved, so null is returned.
        return context?.run {
            // adjustedForEnabled is only in scope inside with(CircledMenuItemDecorator), so the
            // light background color is shifted by the enabled state before tinting.
            val color = with(CircledMenuItemDecorator) { R.color.background_light.toColor(this@run).adjustedForEnabled(isEnabled) }
            iconId.toDrawable(this).colored(color)
        }
    }

    val starAnimationFilename = "star_animation/data.json"
}
