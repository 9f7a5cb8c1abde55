/*
 * Adds a three-value state to the checkbox. The button image comes from a per-state drawable read
 * from XML attributes, and each checked change advances the state and swaps the image.
 */
package com.dalmetix.motimate.view.control

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.typedArray
import kotlin.properties.Delegates

/**
 * CheckBox with three states.
 */
class TriStateCheckBox @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    /**
     * Every assignment, even of the same value, re-applies the drawable. Setting it in code does
     * not change the inherited checked flag.
     */
    var state: State by Delegates.observable(State.UNCHECKED) { _, _, _ -> updateButtonImage() }

    private val drawableIds = mutableMapOf<State, Int>()

    init {
        context.typedArray(attrs, R.styleable.TriStateCheckBox) {
            drawableIds[State.UNCHECKED] = getResourceId(R.styleable.TriStateCheckBox_drawableUnchecked, 0)
            drawableIds[State.PARTIAL] = getResourceId(R.styleable.TriStateCheckBox_drawablePartial, 0)
            drawableIds[State.CHECKED] = getResourceId(R.styleable.TriStateCheckBox_drawableChecked, 0)
        }
        updateButtonImage()

        setOnCheckedChangeListener { _, _ ->
            state = when (state) {
                State.CHECKED -> State.UNCHECKED
                State.PARTIAL -> State.CHECKED
                State.UNCHECKED -> State.CHECKED
            }
        }
    }

    private fun updateButtonImage() {
        // A state whose attribute was not set maps to 0.
        val buttonDrawable = drawableIds[state] ?: 0
        setButtonDrawable(buttonDrawable)
    }

    enum class State {
        UNCHECKED,
        PARTIAL,
        CHECKED
    }
}
