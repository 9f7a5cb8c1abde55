/*
 * A Compose modifier that makes an element clickable with no visual press feedback.
 */
package com.dalmetix.motimate.extensions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

fun Modifier.clickableNoIndication(onClick: () -> Unit) = composed {
    // The interaction source is remembered so it survives recomposition, and the null indication
    // turns the ripple off.
    clickable(
        remember { MutableInteractionSource() },
        null,
        onClick = { onClick() }
    )
}
