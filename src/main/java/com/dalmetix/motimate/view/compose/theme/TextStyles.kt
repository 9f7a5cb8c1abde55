/*
 * Builds the app's TextStyle values on demand, each pairing a weight and a font family with a size
 * read from dimension resources. Every function is @Composable because toTextUnit calls
 * dimensionResource, which needs the current composition. Each call returns a new TextStyle. The
 * branding styles use brandingFamily with zero letter spacing; the rest use the default family.
 */
package com.dalmetix.motimate.view.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.sp
import com.dalmetix.motimate.R

/**
 * Set of Text Styles used by the app.
 */

object TextStyles {

    @Composable
    fun header() = TextStyle(
        fontSize = R.dimen.dialog_text_size_subtitle.toTextUnit(),
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Default
    )

    @Composable
    fun largeSemiBold() = TextStyle(
        fontSize = R.dimen.large_button_text_size.toTextUnit(),
        fontWeight = FontWeight.SemiBold,
        fontFamily = FontFamily.Default
    )

    /**
     * Unlike mediumSemiBold and mediumBold, this style sets letter spacing to 0 instead of leaving
     * it unspecified.
     */
    @Composable
    fun medium() = TextStyle(
        fontSize = R.dimen.list_title_text_size.toTextUnit(),
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.Default,
        letterSpacing = 0.sp
    )

    @Composable
    fun mediumSemiBold() = TextStyle(
        fontSize = R.dimen.list_title_text_size.toTextUnit(),
        fontWeight = FontWeight.SemiBold,
        fontFamily = FontFamily.Default
    )

    @Composable
    fun mediumBold() = TextStyle(
        fontSize = R.dimen.list_title_text_size.toTextUnit(),
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Default
    )

    /**
     * The OpenType features c2sc and smcp turn capitals and lowercase into small capitals, so text
     * shows in small caps without changing the string, if the font supports them. The size is the
     * dialog description size, not the list title size.
     */
    @Composable
    fun mediumBoldAllCaps() = TextStyle(
        fontSize = R.dimen.dialog_text_size_description.toTextUnit(),
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Default,
        fontFeatureSettings = "c2sc, smcp"
    )

    @Composable
    fun small() = TextStyle(
        fontSize = R.dimen.list_description_text_size.toTextUnit(),
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.Default
    )

    @Composable
    fun smallSemiBold() = TextStyle(
        fontSize = R.dimen.list_description_text_size.toTextUnit(),
        fontWeight = FontWeight.SemiBold,
        fontFamily = FontFamily.Default
    )

    //
    //  Branding
    //

    @Composable
    fun brandingLargeBold() = TextStyle(
        fontSize = R.dimen.dialog_text_size_subtitle.toTextUnit(),
        fontWeight = FontWeight.Bold,
        fontFamily = brandingFamily,
        letterSpacing = 0.sp
    )

    @Composable
    fun brandingMediumBold() = TextStyle(
        fontSize = R.dimen.dialog_text_size_description.toTextUnit(),
        fontWeight = FontWeight.Bold,
        fontFamily = brandingFamily,
        letterSpacing = 0.sp
    )

    @Composable
    fun brandingSmallBold() = TextStyle(
        fontSize = R.dimen.list_description_text_size.toTextUnit(),
        fontWeight = FontWeight.Bold,
        fontFamily = brandingFamily,
        letterSpacing = 0.sp
    )

    /**
     * Takes the resource's value in dp and reuses that number as sp; for example, a 14dp dimen
     * becomes 14.sp. The receiver must be a dimension resource id.
     */
    @Composable
    fun Int.toTextUnit() = TextUnit(dimensionResource(this).value, TextUnitType.Sp)
}
