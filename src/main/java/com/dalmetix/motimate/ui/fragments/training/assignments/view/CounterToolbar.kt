/*
 * Renders a bottom toolbar row with a round blue badge holding a count, followed by a pluralized
 * explanation text. The count is read once from countProvider, and that one value drives both the
 * badge digits and the plural form, so the two always agree. Sizes, colors and strings all come
 * from Android resources.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import com.dalmetix.motimate.R
import com.dalmetix.motimate.view.compose.BottomToolbar
import com.dalmetix.motimate.view.compose.theme.TextStyles

/**
 * Toolbar at the bottom of the screen showing the count of items in the list.
 *
 * @param explanationTextId The id of the plurals resource to be used as explanation text.
 * @param countProvider Returns the current count of items in the list.
 */
@Composable
fun CounterToolbar(
    explanationTextId: Int = R.plurals.membersCountWithoutNumber,
    countProvider: () -> Int
) {
    // Resources come from the current Compose context, so the plural form matches the active
    // configuration.
    val resources = LocalContext.current.resources

    BottomToolbar {
        Row(verticalAlignment = Alignment.CenterVertically) {
            val count = countProvider()

            // clip comes before background, so the blue fill is drawn only inside the circle;
            // reversing them would paint a square.
            Box(
                modifier = Modifier
                    .size(dimensionResource(R.dimen.info_button_size))
                    .clip(CircleShape)
                    .background(colorResource(R.color.standard_blue)),
                contentAlignment = Alignment.Center
            ) {
                // The number is shown with plain toString, e.g. 1234 becomes "1234" with no
                // grouping.
                Text(
                    modifier = Modifier.padding(
                        horizontal = dimensionResource(R.dimen.list_item_padding_small)
                    ),
                    text = count.toString(),
                    color = colorResource(R.color.text_light),
                    style = TextStyles.smallSemiBold()
                )
            }

            // count only selects the quantity form, e.g. 1 picks "one" in English; no format
            // arguments are passed.
            Text(
                modifier = Modifier.padding(
                    horizontal = dimensionResource(R.dimen.list_item_padding_medium)
                ),
                text = resources.getQuantityString(explanationTextId, count),
                color = colorResource(R.color.standard_blue),
                style = TextStyles.medium()
            )
        }
    }
}
