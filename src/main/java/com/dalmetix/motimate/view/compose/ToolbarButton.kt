/*
 * Renders a single-line, bold small-caps text button for toolbars. The caller supplies the label,
 * content color, enabled flag and click handler. The label style comes from
 * TextStyles.mediumBoldAllCaps and the horizontal padding from a dimension resource, so both
 * follow the app's resources.
 */
package com.dalmetix.motimate.view.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dalmetix.motimate.R
import com.dalmetix.motimate.view.compose.theme.TextStyles

/**
 * A toolbar TextButton with full-caps text.
 */
@Composable
fun ToolbarButton(
    title: String,
    modifier: Modifier = Modifier,
    color: Color,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // Only the content color is overridden, so the disabled look still comes from the library
    // defaults. Vertical padding is zero, which leaves the height to TextButton's own minimum
    // size.
    TextButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults
            .textButtonColors(contentColor = color),
        contentPadding = PaddingValues(
            horizontal = dimensionResource(id = R.dimen.list_item_padding_small),
            vertical = 0.dp
        )
    ) {
        // Long titles are cut to one line with an ellipsis rather than wrapping and making the
        // toolbar taller.
        Text(
            text = title,
            style = TextStyles.mediumBoldAllCaps(),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
