/*
 * Repaints the background of each text field's nearest enclosing TextInputLayout when the field
 * gains or loses focus. apply walks the tree once and collects field/parent pairs in traversal
 * order. Each focus listener then calls drawable with its index and the group size, so corner
 * rounding depends on position.
 */
package com.dalmetix.motimate.utils.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.ViewEnumerationResult
import com.dalmetix.motimate.extensions.enumerateChildren
import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.utils.resource.DimensionResource

class RoundedSelectionHandler(
    private val cornerRadius: DimensionResource = DimensionResource.Resource(R.dimen.list_item_corner_radius),
    private val selectedColor: ColorResource? = ColorResource.Resource(R.color.text_light),
    private val unselectedColor: ColorResource? = null
) {

    internal data class Info(
        val parent: TextInputLayout,
        val child: TextInputEditText
    )

    fun apply(layout: ViewGroup) {
        val editTexts = mutableListOf<Info>()

        /**
         * Traversal order sets each field's index, which picks its corner shape.
         */
        layout.enumerateChildren { parents, view ->
            if (view is TextInputEditText) {
                // The closest enclosing TextInputLayout gets the background
                val parent = parents.last { it is TextInputLayout } as TextInputLayout
                editTexts.add(
                    Info(
                        parent = parent,
                        child = view
                    )
                )
                ViewEnumerationResult.CONTINUE
            } else {
                ViewEnumerationResult.DESCEND
            }
        }

        /**
         * The count is captured once, so fields added after apply are not counted.
         */
        val numEditTexts = editTexts.size
        editTexts.forEachIndexed { index, info ->
            info.child.setOnFocusChangeListener { view: View, hasFocus ->
                val colorResource = if (hasFocus) selectedColor else unselectedColor
                // A null color yields a null drawable, which removes the parent's background.
                info.parent.background = drawable(layout, numEditTexts, index, colorResource)
            }
        }
    }

    private fun drawable(
        layout: ViewGroup,
        numberOfChildren: Int,
        position: Int,
        colorResource: ColorResource?
    ): Drawable? {
        if (colorResource == null) return null

        val radius = cornerRadius.toDimension(layout.context)
        val color = colorResource.toColor(layout.context)
        // Round only the outer corners of the first and last field in the group
        return when {
            // With three fields, index 0 takes rectangle(radius, 0f), index 2 takes rectangle(0f,
            // radius) and index 1 gets no rounding; a lone field is rounded all round.
            numberOfChildren == 1 -> DrawableBuilder.rectangle(radius)
            position == 0 -> DrawableBuilder.rectangle(radius, 0f)
            position == numberOfChildren - 1 -> DrawableBuilder.rectangle(0f, radius)
            else -> DrawableBuilder.rectangle()
        }.fill(color)
            .get()
    }
}
