/*
 * Builds rectangular GradientDrawables. rectangle expands 0, 1, 2, 4 or 8 corner radii into the
 * eight-value radii array, or square corners when none are given, and passes the shape to Builder.
 * Builder collects stroke, fill and size through chained calls and applies them to that drawable
 * only when get is called.
 */
package com.dalmetix.motimate.utils.ui

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.Size
import com.dalmetix.motimate.extensions.dp

class DrawableBuilder {

    companion object {
        /**
         * Creates a rounded rectangle builder.
         *
         * @param cornerRadii The corner radii of the rectangle.
         *              Must be 0, 1 (same for all corners), 2 (top, bottom),
         *              4 (top left, top right, bottom right, bottom left) or 8 values.
         *
         * @return a builder for shape styling.
         */
        fun rectangle(vararg cornerRadii: Float): Builder {
            // Each corner takes two values (x and y radius), in the order top-left, top-right,
            // bottom-right, bottom-left.
            val radii: FloatArray? = when {
                cornerRadii.isEmpty() -> null
                cornerRadii.count() == 1 -> cornerRadii[0].let { floatArrayOf(it, it, it, it, it, it, it, it) }
                cornerRadii.count() == 2 -> {
                    val cornerLeft = cornerRadii[0]
                    val cornerRight = cornerRadii[1]

                    // cornerLeft fills the top-left and top-right pairs and cornerRight fills the
                    // bottom pairs, so rectangle(8f, 0f) rounds only the top.
                    floatArrayOf(cornerLeft, cornerLeft, cornerLeft, cornerLeft, cornerRight, cornerRight, cornerRight, cornerRight)
                }
                cornerRadii.count() == 4 -> {
                    val topLeft = cornerRadii[0]
                    val topRight = cornerRadii[1]
                    val bottomRight = cornerRadii[2]
                    val bottomLeft = cornerRadii[3]

                    floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
                }
                // Eight values are used as given, one per radius.
                cornerRadii.count() == 8 -> cornerRadii
                else -> throw Throwable("Corner radii must contain 0, 1, 2, 4 or 8 elements ($cornerRadii)")
            }

            return with(GradientDrawable()) {
                shape = GradientDrawable.RECTANGLE

                // Without radii the corners stay square.
                if (null != radii) this.cornerRadii = radii
                else this.cornerRadius = 0f

                return@with DrawableBuilder.Builder(this)
            }
        }
    }

    class Builder(private val shape: GradientDrawable) {

        /**
         * This default of 1dp only matters once a stroke color is set.
         */
        private var strokeWidth: Int = 1.dp.toInt()
        private var strokeColor: Int? = null
        private var fillColor: Int? = null
        private var size: Size? = null

        fun stroke(width: Int, color: Int) = apply {
            strokeWidth = width
            strokeColor = color
        }

        fun strokeWidth(width: Int) = apply {
            strokeWidth = width
        }

        fun strokeColor(color: Int?) = apply {
            strokeColor = color
        }

        fun fill(color: Int?) = apply {
            fillColor = color
        }

        fun size(size: Size?) = apply {
            this.size = size
        }

        /**
         * Mutates and returns the same drawable each time, so later calls re-apply settings to
         * that one instance.
         */
        fun get(): Drawable {
            shape.apply {
                // No stroke is drawn while strokeColor is null, so strokeWidth alone has no
                // visible effect.
                strokeColor?.also {
                    setStroke(strokeWidth, it)
                }

                fillColor?.also {
                    setColor(it)
                }

                size?.also {
                    setSize(it.width, it.height)
                }
            }

            return shape
        }

    }

}
