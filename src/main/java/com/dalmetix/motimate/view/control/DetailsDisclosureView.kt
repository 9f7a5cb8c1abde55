/*
 * Clickable title row with a chevron that flips between collapsed and expanded on each touch
 * release. Text, text size, starting mode and whether touches toggle are read from XML attributes.
 * Setting mode or text runs an observer that refreshes the chevron or title and copies the text
 * into the content description. The inflated views are bound before the attributes are applied,
 * because those observers touch them.
 */
package com.dalmetix.motimate.view.control

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ViewDetailsDisclosureBinding
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.extensions.typedArray
import kotlin.properties.Delegates

/**
 * View that manages a title that can be used to switch between a "shown" or "hidden" mode,
 * visualized by disclosure indicators.
 */

class DetailsDisclosureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    enum class Mode {
        COLLAPSED,
        EXPANDED;

        companion object {

            /**
             * Matches the XML integer by enum ordinal: 1 gives EXPANDED, and any value with no
             * match, such as 5, falls back to COLLAPSED.
             */
            fun from(raw: Int) =
                values().firstOrNull { mode -> mode.ordinal == raw } ?: COLLAPSED
        }
    }

    /**
     * Every assignment refreshes the chevron, even one to the current value, so the XML default of
     * COLLAPSED still sets the down icon.
     */
    var mode: Mode by Delegates.observable(Mode.COLLAPSED) { _, _, _ ->
        updateDisclosure()
        updateContentDescription()
    }

    var manageDisclosureIndicator: Boolean = true

    private val titleView: TextView
    private val disclosureView: ImageView

    var text: CharSequence? by Delegates.observable(null) { _, _, _ ->
        updateText()
        updateContentDescription()
    }

    init {
        val binding = ViewDetailsDisclosureBinding.inflate(LayoutInflater.from(context), this)

        titleView = binding.disclosureTitleView
        disclosureView = binding.disclosureStatusView

        // textSize falls back to the title's current size, so a missing attribute leaves the size
        // unchanged.
        context.typedArray(attrs, R.styleable.DetailsDisclosureView) {
            textSize = getDimension(
                R.styleable.DetailsDisclosureView_textSize,
                titleView.textSize
            )
            text = getString(R.styleable.DetailsDisclosureView_text)
            mode = Mode.from(
                getInt(R.styleable.DetailsDisclosureView_mode, 0)
            )
            manageDisclosureIndicator = getBoolean(
                R.styleable.DetailsDisclosureView_manageDisclosureIndicator,
                true
            )
        }
    }

    fun setTextResource(@StringRes id: Int) {
        text = id.toString(context)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The toggle runs before the superclass handles the event, so click listeners see the mode
        // already changed.
        if (event?.action == MotionEvent.ACTION_UP) {
            toggleMode()
        }
        return super.onTouchEvent(event)
    }

    private fun toggleMode() {
        if (!manageDisclosureIndicator) return

        mode = when (mode) {
            Mode.COLLAPSED -> Mode.EXPANDED
            Mode.EXPANDED -> Mode.COLLAPSED
        }
    }

    internal fun updateText() {
        titleView.text = text
    }

    internal fun updateDisclosure() {
        disclosureView.setImageResource(when (mode) {
            Mode.COLLAPSED -> R.drawable.ic_chevron_down_white_small
            Mode.EXPANDED -> R.drawable.ic_chevron_up_white_small
        })
    }

    internal fun updateContentDescription() {
        contentDescription = text
    }

    var textSize: Float
                    get() = titleView.textSize
                    set(value) {
                        // Sizes arrive in pixels, for example from getDimension, so they are
                        // applied as PX and not rescaled as sp.
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
                    }
}
