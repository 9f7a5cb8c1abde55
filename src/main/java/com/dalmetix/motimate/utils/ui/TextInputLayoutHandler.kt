/*
 * Finds the visible TextInputLayout views under a container and runs a chain of decorators over
 * each of them in turn. apply first collects the views, then builds one Parameters with the
 * container and the visible count, so each decorator sees a view's index within that visible
 * group. The default chain sets a focus-driven background whose rounding depends on position, then
 * aligns the suffix view to the end.
 */
package com.dalmetix.motimate.utils.ui

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible

import com.google.android.material.textfield.TextInputLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.ViewEnumerationResult
import com.dalmetix.motimate.extensions.enumerateChildren
import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.utils.resource.DimensionResource

class TextInputLayoutHandler {

    fun apply(layout: ViewGroup,
              vararg decorators: Decorator = arrayOf(RoundedSelection(),
                                                     SuffixLayout())) {

        // Hidden TextInputLayouts are skipped and not counted, so the first and last rounding
        // applies among visible fields only; other views return DESCEND, TextInputLayouts return
        // CONTINUE.
        val views = arrayListOf<TextInputLayout>()
        layout.enumerateChildren { _, view ->
            if (view is TextInputLayout) {
                if (view.isVisible == true) {
                    views.add(view)
                }
                ViewEnumerationResult.CONTINUE
            } else {
                ViewEnumerationResult.DESCEND
            }
        }

        val parameters = Parameters(layout, views.size)
        // All decorators run on one view, in the order passed, before the next view.
        views.forEachIndexed { index, textInputLayout ->
            decorators.forEach {
                it.decorate(textInputLayout, index, parameters)
            }
        }
    }

    data class Parameters(val layout: ViewGroup,
                          val viewsCount: Int)

    interface Decorator {
        fun decorate(layout: TextInputLayout, index: Int, parameters: Parameters)
    }

    class SuffixLayout : Decorator {
        override fun decorate(layout: TextInputLayout, index: Int, parameters: Parameters) {
            val editText = layout.editText
            // The suffix takes the edit text's layout height, falling back to MATCH_PARENT when
            // there is no edit text or no layout params.
            val height = editText?.layoutParams?.height ?: ViewGroup.LayoutParams.MATCH_PARENT
            layout.suffixTextView.apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
                gravity = gravity(layout)
            }
        }

        /**
         * Keeps the edit text's gravity but swaps its start bits for END, so START with
         * CENTER_VERTICAL becomes END with CENTER_VERTICAL.
         */
        private fun gravity(layout: TextInputLayout): Int {
            return layout.editText?.let {
                (it.gravity and Gravity.START.inv()) or Gravity.END
            } ?: (Gravity.END or Gravity.CENTER_VERTICAL)
        }
    }

    class RoundedSelection(private val cornerRadius: DimensionResource = DimensionResource.Resource(R.dimen.list_item_corner_radius),
                           private val selectedColor: ColorResource? = ColorResource.Resource(R.color.text_light),
                           private val unselectedColor: ColorResource? = null) : Decorator {

        override fun decorate(layout: TextInputLayout, index: Int, parameters: Parameters) {
            // Replaces any focus listener already set; the background changes only on focus
            // changes, so it stays as is until the first one.
            layout.editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                layout.background = drawable(index, if (hasFocus) selectedColor else unselectedColor, parameters)
            }
        }

        private fun drawable(index: Int, colorResource: ColorResource?, parameters: Parameters): Drawable? {
            // A null color, the unselected default, yields a null drawable and so clears the
            // background.
            val color = colorResource ?: return null
            val radius = cornerRadius.toDimension(parameters.layout.context)
            val backgroundColor = color.toColor(parameters.layout.context)

            // With 3 views, index 0 gets rectangle(radius, 0f), index 2 gets rectangle(0f,
            // radius), index 1 a plain rectangle.
            var builder = when {
                // Means this is the only view.
                parameters.viewsCount == 1 -> DrawableBuilder.rectangle(radius)

                index == 0 -> DrawableBuilder.rectangle(radius, 0f)

                index == parameters.viewsCount - 1 -> DrawableBuilder.rectangle(0f, radius)

                else -> DrawableBuilder.rectangle()
            }
            builder = builder.fill(backgroundColor)
            return builder.get()
        }
    }
}
