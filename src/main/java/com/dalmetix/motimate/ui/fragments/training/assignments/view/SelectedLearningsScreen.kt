/*
 * Shows the learnings a user has selected, with a nav bar, a header holding a count badge and a
 * plural title, a list or an empty placeholder, and a bottom toolbar. Every part reads the one
 * shared items state, so a new list value recomposes the badge, title, list and the enabled flags
 * of the nav action and clear button together. The screen only reads that state; each user action
 * is passed to a caller callback, and the caller is the one who changes the list.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.unit.dp

import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.training.TrainingModel
import com.dalmetix.motimate.view.compose.BottomToolbar
import com.dalmetix.motimate.view.compose.EmptyView
import com.dalmetix.motimate.view.compose.FullScreenContainer
import com.dalmetix.motimate.view.compose.Header
import com.dalmetix.motimate.view.compose.MainContent
import com.dalmetix.motimate.view.compose.NavBar
import com.dalmetix.motimate.view.compose.ToolbarButton
import com.dalmetix.motimate.view.compose.WrappableText
import com.dalmetix.motimate.view.compose.theme.TextStyles

@Composable
fun SelectedLearningsScreen(
    items: MutableState<List<TrainingModel>>,
    onRemove: (TrainingModel) -> Unit,
    onClearAll: () -> Unit,
    onAddMore: () -> Unit,
    onBack: () -> Unit,
    onAction: () -> Unit
) {
    val context = LocalContext.current
    val resources = context.resources

    FullScreenContainer {
        // The forward action is enabled only while at least one learning is selected, so the
        // wizard cannot go on with an empty selection.
        NavBar(
            title = stringResource(id = R.string.gaaWizardTitle),
            enableAction = items.value.isNotEmpty(),
            onBack = onBack,
            onAction = onAction
        )

        // The header pairs the bare number with a title whose plural form is picked by the same
        // size, then capitalised for the current locale; for example a size of 1 uses the one form
        // and 3 uses the other form.
        Header {
            // Size count
            Box(
                modifier = Modifier
                    .size(dimensionResource(id = R.dimen.info_button_size))
                    .clip(CircleShape)
                    .background(colorResource(id = R.color.standard_blue)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = items.value.size.toString(),
                    modifier = Modifier.padding(
                        horizontal = dimensionResource(id = R.dimen.list_item_padding_small),
                        vertical = 0.dp
                    ),
                    color = colorResource(id = R.color.text_light),
                    style = TextStyles.mediumBold()
                )
            }

            // Title
            WrappableText(
                text = resources.getQuantityString(R.plurals.assignmentsCount, items.value.size)
                    .capitalize(Locale.current),
                modifier = Modifier.padding(start = dimensionResource(id = R.dimen.list_item_padding_medium)),
                color = colorResource(id = R.color.text),
                style = TextStyles.header()
            )
        }

        MainContent(modifier = Modifier.weight(1f)) {

            // An empty selection shows a full-height placeholder instead of an empty LazyColumn.
            if (items.value.isEmpty()) {
                EmptyView(
                    title = stringResource(id = R.string.noLearningsSelected),
                    Modifier.fillMaxHeight(),
                    ""
                )
            } else {
                // The list lambda is remembered with the state object and onRemove as keys, so it
                // is rebuilt only when those references change. It still shows the current list
                // because it reads items.value each time LazyColumn runs it.
                val content = remember(items, onRemove) {
                    val listContent: LazyListScope.() -> Unit = {
                        items(items.value) { curriculum ->
                            MotiItem(learning = curriculum) {
                                // The tapped learning goes to the caller; the row disappears only
                                // once the caller puts a new list into items.
                                onRemove(it)
                            }
                        }
                    }
                    listContent
                }

                LazyColumn(content = content)
            }
        }

        BottomToolbar {
            // Clearing is disabled when nothing is selected, while adding more stays enabled at
            // all times.
            ToolbarButton(
                title = stringResource(id = R.string.gaaClearSelection),
                color = colorResource(id = R.color.standard_red),
                enabled = items.value.isNotEmpty()
            ) { onClearAll() }

            ToolbarButton(
                title = stringResource(id = R.string.gaaAddMore),
                color = colorResource(id = R.color.standard_blue)
            ) { onAddMore() }
        }
    }
}
