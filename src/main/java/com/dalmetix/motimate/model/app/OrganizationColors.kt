/*
 * Turns an organization's stored colour strings into colour ints on each read, plus a darker shade
 * of the main colour.
 */
package com.dalmetix.motimate.model.app

import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDarkerColor

data class OrganizationColors(
    private val main: String,
    private val logoBackground: String?
) {
    val mainColor: Int
        get() = main.toColor()

    val mainDarkerColor: Int
        get() = mainColor.toDarkerColor(0.2f)

    /**
     * Null when logoBackground is null.
     */
    val logoBackgroundColor: Int?
        get() = logoBackground?.toColor()

}
