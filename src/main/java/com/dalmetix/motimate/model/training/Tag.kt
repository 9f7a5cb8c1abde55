package com.dalmetix.motimate.model.training

import android.graphics.Color

/**
 * getColor throws IllegalArgumentException if color is not a string Color.parseColor accepts.
 */
data class Tag(val id: Long, val name: String, private val color: String) {
    // The raw color string is kept private; callers get the parsed color int.
    fun getColor(): Int = Color.parseColor(color)
}
