/*
 * Renders the group-picking screen for assignments: a nav bar, a paged list of custom groups
 * followed by titled sections of regular groups, and a selection counter at the bottom. Custom
 * groups and the renamed group are read from customGroupManager. A non-null renamed group opens a
 * "group created" bottom sheet that also closes itself after a delay. The screen only reads the
 * state objects passed in, and every check, click, load and close goes out through the callbacks.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.ui.fragments.training.assignments.helpers.CustomGroupManager
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedGroup
import com.dalmetix.motimate.utils.onMain
import com.dalmetix.motimate.view.compose.FullScreenContainer
import com.dalmetix.motimate.view.compose.LoadableList
import com.dalmetix.motimate.view.compose.MainContent
import com.dalmetix.motimate.view.compose.NavBar
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import java.util.Timer
import java.util.TimerTask

@Composable
fun GroupsScreen(
    state: State<BaseViewModel.State?>,
    groups: MutableState<Map<String, List<SelectedGroup>>>,
    customGroupManager: CustomGroupManager,
    hasMoreItems: State<Boolean> = mutableStateOf(false),
    selectedGroupCount: MutableState<Int>,
    onLoadMore: (() -> Unit)? = null,
    onNewCustomGroupClick: () -> Unit,
    onCustomGroupClick: (AssignmentsGroups.Group, List<AssignmentsGroups.Group>) -> Unit,
    onGroupCheck: (AssignmentsGroups.Group, List<AssignmentsGroups.Group>) -> Unit,
    onGroupClick: (AssignmentsGroups.Group, List<AssignmentsGroups.Group>) -> Unit,
    onBottomSheetClose: () -> Unit,
    onBack: () -> Unit,
    onAction: () -> Unit
) {
    // remember has no key, so the state object captured on first composition is kept even if a
    // different customGroupManager is passed later. Reading .value below ties recomposition to
    // that state.
    val customGroups = remember { customGroupManager.customGroups }
    val renamedCustomGroup = remember { customGroupManager.renamedCustomGroup }

    // This is recomputed on every recomposition, so the sheet is shown exactly while a renamed
    // group is present.
    val showGroupCreated = renamedCustomGroup.value != null

    // Close the "group created" bottom sheet automatically after 5 seconds
    if (showGroupCreated) {
        // TimerTask runs on the Timer's own thread, so the close is posted back through onMain. One
        // Timer is scheduled per shown group and cancelled when the sheet hides or the group changes.
        DisposableEffect(renamedCustomGroup.value) {
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    onMain { onBottomSheetClose() }
                }
            }, 5000)
            // If the sheet is closed by hand, or the renamed group changes within 5000 ms, the
            // pending task is cancelled and its close callback never fires.
            onDispose { timer.cancel() }
        }
    }

    // Full screen layout
    FullScreenContainer(
        {
            // The name falls back to an empty string when no renamed group exists, so the sheet
            // content can still be built while hidden.
            GroupCreated(renamedCustomGroup.value?.name ?: "") { onBottomSheetClose() }
        },
        showGroupCreated,
        onBottomSheetClose) {

        // The action is enabled only for a positive count. For example, a count of 0 disables it
        // and a count of 1 enables it.
        NavBar(
            title = stringResource(id = R.string.gaaAssignTo),
            enableAction = selectedGroupCount.value > 0,
            onBack = onBack,
            onAction = onAction
        )

        MainContent(
            modifier = Modifier.weight(1f)
        ) {
            // hasMoreItems is read here, so a change to it recomposes the list. onLoadMore may be
            // null, which is its default.
            LoadableList(
                state = state,
                hasMoreItems = hasMoreItems.value,
                modifier = Modifier.weight(1f),
                onLoadMore = onLoadMore
            ) {
                // New group section
                item(content = ComposableSingletons.GroupsScreenKt.lambda_1)

                // Empty list message for no custom groups
                if (customGroups.value.isEmpty()) {
                    // This message and the custom group rows below are exclusive: one appears when
                    // the list is empty, the other when it is not.
                    item(content = ComposableSingletons.GroupsScreenKt.lambda_2)
                }

                // New custom group button
                item {
                    NewCustomGroupItem {
                        onNewCustomGroupClick()
                    }
                }

                // List of created custom groups
                if (customGroups.value.isNotEmpty()) {
                    // Custom rows force the click and chevron and route clicks to
                    // onCustomGroupClick, unlike the regular rows further down.
                    items(customGroups.value) { group ->
                        GroupItem(
                            forceClick = true,
                            forceChevron = true,
                            group = group.group,
                            selectionType = group.selectionType,
                            onCheck = onGroupCheck,
                            onClick = onCustomGroupClick)
                    }
                }

                // Adding list as groups with titles
                val groupsList = groups.value.entries.iterator()
                // Entries are emitted in the map's own iteration order, each as a title followed
                // by its rows. For example, {"A": [g1, g2]} gives title A, then g1, then g2. An
                // entry with an empty list still gets its title.
                while (groupsList.hasNext()) {
                    val (groupName, groupList) = groupsList.next()

                    item {
                        GroupTitle(text = groupName)
                    }

                    items(groupList) { group ->
                        GroupItem(
                            group = group.group,
                            selectionType = group.selectionType,
                            onCheck = onGroupCheck,
                            onClick = onGroupClick
                        )
                    }
                }
            }
        }

        // Passing a lambda lets the counter read the count itself each time, instead of receiving
        // a fixed value.
        CounterToolbar(
            countProvider = { selectedGroupCount.value },
        )
    }
}
