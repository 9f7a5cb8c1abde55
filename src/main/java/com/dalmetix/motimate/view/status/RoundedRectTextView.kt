/*
 * Shows text over a rounded shape drawn by a RoundedBackground helper that this view owns. Each of
 * the three public properties passes every new value on to that helper. The constructor seeds them
 * from XML attributes, and every size change asks the helper to update.
 */
package com.dalmetix.motimate.view.status

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.getColorOrThrow
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.dp
import com.dalmetix.motimate.extensions.typedArray
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.view.helpers.RoundedBackground
import kotlin.properties.Delegates

class RoundedRectTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Properties.
     */

    var roundedBorderWidth: Float by Delegates.observable(1.dp) { _, _, v -> roundedBackground.borderWidth = v }

    /**
     * The observers fire only on assignment, so the starting values here never reach the helper
     * unless the constructor assigns them.
     */
    var roundedBorderColor: Int? by Delegates.observable(null as Int?) { _, _, v -> roundedBackground.borderColor = v }

    var roundedBackgroundColor: Int? by Delegates.observable(Color.LTGRAY as Int?) { _, _, v -> roundedBackground.backgroundColor = v }


    /**
     * Private members.
     */

    internal val roundedBackground: RoundedBackground = RoundedBackground(this)


    /**
     * Constructor.
     */

    init {
        // This runs after roundedBackground is initialised, which matters because each assignment
        // below calls into it through the observers.
        context.typedArray(attrs, R.styleable.RoundedRectTextView) {
            // This always assigns, falling back to the current 1dp width, so the helper receives a
            // width even when the attribute is missing.
            roundedBorderWidth = getDimension(R.styleable.RoundedRectTextView_frameWidth, roundedBorderWidth)

            // getColorOrThrow throws when the attribute is not defined, so the assignment is
            // skipped and the property keeps its default (null border, light gray fill).
            ignoringException {
                roundedBorderColor = getColorOrThrow(R.styleable.RoundedRectTextView_frameColor)
            }

            ignoringException {
                roundedBackgroundColor = getColorOrThrow(R.styleable.RoundedRectTextView_backFillColor)
            }
        }
    }


    /**
     * Life cycle.
     */

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The helper is updated only after the superclass has handled the new size.
        roundedBackground.update()
    }
}
