/*
 * Builds a rounded, bordered rectangle drawable from the current style settings and hands it to
 * the optional view as its background and to the optional observer. Every style property is
 * observable, so each assignment rebuilds the drawable and reapplies it. When isEnabled is off,
 * both receive null instead of the drawable.
 */
package com.dalmetix.motimate.view.helpers

import android.graphics.drawable.Drawable
import android.view.View
import com.dalmetix.motimate.extensions.dp
import com.dalmetix.motimate.utils.ui.DrawableBuilder
import kotlin.math.min
import kotlin.properties.Delegates

class RoundedBackground(
	private val view: View? = null,
	private val changeObserver: ((Drawable?) -> Unit)? = null
) {
	sealed class CornerRadius {
		class Fixed(private val roundness: Float) : CornerRadius() {
			override fun height(view: View?): Float {
				return roundness
			}
		}

		class Percentage(private val heightRatio: Float) : CornerRadius() {
			override fun height(view: View?): Float {
				// The radius is the view's height times the ratio, capped at half the height. A
				// 40px view with 0.45 gives 18, and with 0.8 gives 20; with no view the radius is
				// 0. The height is read only at update time, so resizing the view alone does not
				// recompute the radius.
				return view?.let { it.height * min(heightRatio, 0.5f) } ?: 0f
			}
		}

		abstract fun height(view: View?): Float
	}

	var isEnabled: Boolean by Delegates.observable(true) { _, _, _ -> update() }
	var cornerRadius: CornerRadius by Delegates.observable(CornerRadius.Percentage(0.45f)) { _, _, _ -> update() }
	var borderWidth: Float by Delegates.observable(1.dp) { _, _, _ -> update() }
	var borderColor: Int? by Delegates.observable(null) { _, _, _ -> update() }
	var backgroundColor: Int? by Delegates.observable(0xFFCCCCCC.toInt()) { _, _, _ -> update() }

	/**
	 * Setting this replaces cornerRadius, and cornerRadius's own observer then triggers the single
	 * update.
	 */
	var cornerRadiusFixed: Float by Delegates.observable(0f) { _, _, newValue ->
		cornerRadius = CornerRadius.Fixed(newValue)
	}

	var cornerRadiusPercentage: Float by Delegates.observable(0f) { _, _, newValue ->
		cornerRadius = CornerRadius.Percentage(newValue)
	}

	private var drawable: Drawable?

	init {
		drawable = updateBackground()
		applyChanges()
	}

	fun update() {
		updateBackground()
		applyChanges()
	}

	private fun updateBackground(): Drawable? {
		drawable = DrawableBuilder.rectangle(cornerRadius.height(view))
			.strokeColor(borderColor)
			.strokeWidth(borderWidth.toInt())
			.fill(backgroundColor)
			.get()
		return drawable
	}

	private fun applyChanges() {
		val background = when {
			isEnabled -> drawable
			else -> null
		}

		view?.let {
			it.background = background
			it.invalidate()
		}

		changeObserver?.invoke(background)
	}
}
