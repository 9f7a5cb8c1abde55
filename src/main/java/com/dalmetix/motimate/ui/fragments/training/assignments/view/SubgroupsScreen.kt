/*
 * Shows a full-screen list of the subgroups under the deepest group in the ancestor path, with a
 * navigation bar, a header and a selection counter. Rows, paging and selection state all come from
 * the caller, and taps and check changes go back through callbacks that also receive the current
 * ancestor path.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedGroup
import com.dalmetix.motimate.view.compose.FullScreenContainer
import com.dalmetix.motimate.view.compose.LoadableList
import com.dalmetix.motimate.view.compose.MainContent
import com.dalmetix.motimate.view.compose.NavBar
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

@Composable
fun SubgroupsScreen(
    state: State<BaseViewModel.State?>,
    ancestors: List<AssignmentsGroups.Group>,
    subgroups: MutableState<List<SelectedGroup>>,
    hasMoreItems: State<Boolean> = mutableStateOf(false),
    selectedGroupCount: MutableState<Int>,
    onLoadMore: (() -> Unit)? = null,
    onGroupCheck: (group: AssignmentsGroups.Group, currentAncestors: List<AssignmentsGroups.Group>) -> Unit,
    onGroupClick: (group: AssignmentsGroups.Group, currentAncestors: List<AssignmentsGroups.Group>) -> Unit,
    onBack: () -> Unit,
    onAction: () -> Unit
) = FullScreenContainer {
    // The action button is enabled only while at least one group is selected, so a count of zero
    // disables it.
    NavBar(
        title = stringResource(R.string.gaaAssignTo),
        enableAction = selectedGroupCount.value > 0,
        onBack = onBack,
        onAction = onAction
    )

    MainContent(
        modifier = Modifier.weight(1f)
    ) {
        // last() throws on an empty list, so callers must pass at least one ancestor; the header
        // names the deepest one.
        GroupHeader(
            text = ancestors.last().name
        )

        LoadableList(
            state = state,
            hasMoreItems = hasMoreItems.value,
            modifier = Modifier.weight(1f),
            onLoadMore = onLoadMore
        ) {
            // Every row gets the same ancestors list, so each callback knows the path to the group
            // that was tapped.
            items(
                items = subgroups.value
            ) { subgroup ->
                GroupItem(
                    group = subgroup.group,
                    selectionType = subgroup.selectionType,
                    ancestors = ancestors,
                    onCheck = onGroupCheck,
                    onClick = onGroupClick
                )
            }
        }
    }

    // The lambda reads the count only when it is called, not while this screen is composed. It is
    // created again only when a different MutableState instance is passed in.
    CounterToolbar(
        countProvider = remember(selectedGroupCount) { { selectedGroupCount.value } })
}
