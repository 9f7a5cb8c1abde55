package com.dalmetix.motimate.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MenuItem
import androidx.core.graphics.drawable.toBitmap
import com.dalmetix.motimate.R

/*
 * Decorates menu item icons with a circled background.
 */

private const val DEFAULT_BACKGROUND_SCALE_RATIO = 1.0f
private const val DEFAULT_BACKGROUND_SIZE = 40
private const val DEFAULT_FADE_LEVEL = 0.3f
private const val VERTICAL_OFFSET_DP = 1

class CircledMenuItemDecorator(
    private val backgroundColor: Int,
    private val backgroundSize: Int = DEFAULT_BACKGROUND_SIZE.dp.toInt(),
    private val iconScaleRatio: Float = DEFAULT_BACKGROUND_SCALE_RATIO
) : MenuItemDecorator {
    /**
     * Keyed by item id and filled once per id, so later calls redraw from the undecorated icon
     * rather than stacking circles. Entries are never removed.
     */
    private val originalIcons = mutableMapOf<Int, Drawable>()

    override fun drawItem(context: Context, item: MenuItem) {
        // Without an item icon, there's nothing to do.
        val menuItemIconSource = item.icon ?: return
        // Remember the original icon, so repeated decoration always starts from it.
        if (!originalIcons.contains(item.itemId)) originalIcons[item.itemId] = menuItemIconSource
        val icon = originalIcons[item.itemId] ?: menuItemIconSource
        // Create our background paint object.
        val backgroundPaint = Paint().apply { color = backgroundColor.adjustedForEnabled(item.isEnabled); style = Paint.Style.FILL }
        // Create our icon paint object.
        val iconPaint = Paint().apply {
            color = R.color.background_light.toColor(context).adjustedForEnabled(item.isEnabled)
            isAntiAlias = true
            isFilterBitmap = true
            isDither = true
        }
        // Calculate the bitmap size of the menu item icon, falling back to the decorator default if the icon resource itself doesn't specify the size.
        val iconWidth = if (icon.intrinsicWidth > 0) icon.intrinsicWidth else backgroundSize
        val iconHeight = if (icon.intrinsicHeight > 0) icon.intrinsicHeight else backgroundSize
        val iconBitmap = icon.toBitmap(iconWidth, iconHeight)
        // Setup the drawing of the menu item icon with the specified scale ratio within its circled background.
        val scaledIconWidth = (iconWidth * iconScaleRatio).toInt()
        val scaledIconHeight = (iconHeight * iconScaleRatio).toInt()
        // This centres the scaled icon in the square. For example, a 40 px background with a 24 px
        // icon at ratio 1.0 gives an indent of 8. An icon larger than the background gets a
        // negative indent and is clipped at the edges.
        val iconLeftIndent = (backgroundSize - scaledIconWidth) / 2
        val iconTopIndent = (backgroundSize - scaledIconHeight) / 2
        val iconLeftOffset = horizontalOffset(item)
        val iconTopOffset = verticalOffset(item)
        val iconBitmapDestRect = Rect(iconLeftIndent + iconLeftOffset, iconTopIndent + iconTopOffset, iconLeftIndent + scaledIconWidth + iconLeftOffset, iconTopIndent + scaledIconHeight + iconTopOffset)
        // Draw everything on a new bitmap.
        val bitmap = Bitmap.createBitmap(backgroundSize, backgroundSize, iconBitmap.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawCircle(backgroundSize / 2f, backgroundSize / 2f, backgroundSize / 2f, backgroundPaint)
        canvas.drawBitmap(iconBitmap, null, iconBitmapDestRect, iconPaint)
        // Assign the new bitmap drawable to the menu item icon.
        item.icon = BitmapDrawable(context.resources, bitmap)
    }

    private fun horizontalOffset(item: MenuItem): Int = 0

    /**
     * Only these two items are nudged down by one dp. Every other item stays exactly centred.
     */
    private fun verticalOffset(item: MenuItem): Int = when (item.itemId) {
        R.id.show_favorites_item -> VERTICAL_OFFSET_DP.dp.toInt()
        R.id.create_task_item -> VERTICAL_OFFSET_DP.dp.toInt()
        else -> 0
    }

    companion object {
        /**
         * Fades the color to a percentage if not enabled.
         */
        fun Int.adjustedForEnabled(isEnabled: Boolean) = if (isEnabled) this else toAlpha(DEFAULT_FADE_LEVEL)
    }
}
