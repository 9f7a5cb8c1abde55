package com.dalmetix.motimate.view.control

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.dalmetix.motimate.extensions.addConstraints
import com.dalmetix.motimate.extensions.connect
import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.utils.resource.StringResource

/**
 * Simple view which displays an horizontal row of colored dots that the user
 * can select from. Supported for accessibility
 */
class ColorPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * item that can be configured using the bind(colors) method
     */
    data class Color(
        val color: ColorResource,
        val name: StringResource? = null,
        val explanation: StringResource? = null
    ) {
        constructor(resourceId: Int, nameId: Int? = null, explanationId: Int? = null) : this(
            color = ColorResource.Resource(resourceId),
            name = nameId?.let { StringResource.Resource(it) },
            explanation = explanationId?.let { StringResource.Resource(it) }
        )
    }

    private var colorViews = listOf<ColorView>()
    private var selectedIndex = 0
    private var selectionListener: ((Int, Color) -> Unit)? = null

    /**
     * configures this view by creating the subviews and setting them up with the colors
     * colors are sorted in the order that they appear in the list
     */
    @Suppress("INACCESSIBLE_TYPE")
    fun bind(colors: List<Color>) {
        // Reset before any view is created, so after every bind the first dot starts out selected.
        selectedIndex = 0
        removeAllViews()
        val parentId = id

        // Filled by createColorView as each view is made. The field is replaced only once the
        // whole list is built.
        val colorViews = mutableListOf<ColorView>()
        colors.forEachIndexed { index, color ->
            val colorView = createColorView(colorViews, index, color.createColor())

            addView(colorView)
            addConstraints {
                connect(colorView.id, parentId, ConstraintSet.TOP)
                connect(colorView.id, parentId, ConstraintSet.BOTTOM)
            }
        }

        // Built after all views are added, in list order. Start and end follow layout direction,
        // so the row is mirrored in right-to-left layouts.
        addConstraints {
            createHorizontalChainRtl(
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                colorViews.map { view -> view.id }.toIntArray(),
                null,
                ConstraintSet.CHAIN_SPREAD
            )
        }

        // updateSelection indexes this list, so click handlers act on it only from here on.
        this.colorViews = colorViews
    }

    /**
     * set the currently selected color
     */
    fun bindColor(color: Int?) {
        // Compares resolved color ints. A null color or no match gives -1, which leaves the
        // selection unchanged.
        val index = if (color == null) -1 else colorViews.indexOfFirst {
            it.color?.color?.color?.toColor(context) == color
        }
        if (index >= 0) {
            // Programmatic selection does not call the listener; only taps do.
            updateSelection(index, false)
        }
    }

    /**
     * makes it possible to listen for selection changes using the touch input
     */
    fun onSetOnColorChangeListener(listener: ((index: Int, Color: Color) -> Unit)?) {
        this.selectionListener = listener
    }

    /**
     * create info class with all information required for drawing a ColorView
     */
    private fun Color.createColor() = Paint(Paint.ANTI_ALIAS_FLAG).run {
        color = this@createColor.color.toColor(context)
        style = Paint.Style.FILL

        val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Same color as the fill, so the selection ring matches its dot.
            color = this@createColor.color.toColor(context)
            style = Paint.Style.STROKE
            strokeWidth = 1f
        }

        ColorInfo(this@createColor, this, stroke)
    }

    /**
     * creates a single colorView based on the ColorInfo passed in
     */
    private fun createColorView(viewList: MutableList<ColorView>, index: Int, color: ColorInfo): View {
        return ColorView(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // Only the dot at selectedIndex starts selected, which is always 0 during bind.
            isSelected = index == selectedIndex
            this.color = color
            setOnClickListener {
                // Each listener keeps its own index, which is this view's position in the list.
                updateSelection(index)
            }
            viewList.add(this)
        }
    }

    /**
     * update selection and notify the optional listener
     */
    private fun updateSelection(index: Int, notify: Boolean = true) {
        // Clears the previous dot before marking the new one, so picking the current index keeps
        // it selected.
        colorViews[selectedIndex].isSelected = false
        colorViews[index].isSelected = true
        selectedIndex = index
        if (notify) colorViews[index].color?.color?.let { color ->
            selectionListener?.invoke(index, color)
        }
    }
}
