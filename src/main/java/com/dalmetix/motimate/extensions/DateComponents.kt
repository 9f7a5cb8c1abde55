package com.dalmetix.motimate.extensions

/** General purpose date tuple type. */
data class DateComponents (
    val day: Int,
    val month: Int,
    val year: Int
)
