package com.dalmetix.motimate.view.control

import android.graphics.Paint

/**
 * info class that contains paint for inner color
 * and another paint for stroke in case the view is selected
 */
internal data class ColorInfo(val color: ColorPickerView.Color, val colorPaint: Paint, val selectionPaint: Paint)
