/*
 * Renders the group management screen: a nav bar above a loadable lazy list, and a bottom sheet
 * that shows the name of a renamed custom group. The custom group list and the renamed group are
 * state holders owned by CustomGroupManager. Reading their values here makes the screen recompose
 * when they change. While a renamed group is present the sheet is open and a timer closes it. Row
 * clicks, the new-group entry, back and sheet close are passed straight to the caller's callbacks.
 * Each group row shows the group name, its member count and, only when it is positive, its
 * assignment count.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.ui.fragments.training.assignments.helpers.CustomGroupManager
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedGroup
import com.dalmetix.motimate.utils.onMain
import com.dalmetix.motimate.view.compose.Border
import com.dalmetix.motimate.view.compose.FullScreenContainer
import com.dalmetix.motimate.view.compose.LoadableList
import com.dalmetix.motimate.view.compose.MainContent
import com.dalmetix.motimate.view.compose.NavBar
import com.dalmetix.motimate.view.compose.border
import com.dalmetix.motimate.view.compose.theme.TextStyles
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import java.util.Timer
import java.util.TimerTask

/**
 * Assignments groups screen.
 */
@Composable
fun AssignmentsGroupsScreen(
    state: State<BaseViewModel.State?>,
    groups: MutableState<Map<String, List<SelectedGroup>>>,
    customGroupManager: CustomGroupManager,
    hasMoreItems: State<Boolean> = mutableStateOf(false),
    onLoadMore: (() -> Unit)? = null,
    onNewCustomGroupClick: () -> Unit,
    onGroupClick: (AssignmentsGroups.Group) -> Unit,
    onBottomSheetClose: () -> Unit,
    onBack: () -> Unit
) {
    // remember has no key here, so both holders are taken from the first customGroupManager passed
    // in and kept across recompositions. Later reads of their value are what subscribe the screen
    // to changes.
    val customGroups = remember { customGroupManager.customGroups }
    val renamedCustomGroup = remember { customGroupManager.renamedCustomGroup }
    // The same flag drives both the close timer and showBottomSheet, so the sheet is shown exactly
    // while the timer is armed.
    val isRenamed = renamedCustomGroup.value != null

    // If the group has been renamed close the bottom sheet after 5 seconds
    if (isRenamed) {
        // TimerTask.run executes on the Timer's own background thread, so the close callback is
        // wrapped in onMain. One Timer is scheduled per renamed group and cancelled when the group
        // changes or the screen leaves composition; 5000 ms is the five seconds.
        DisposableEffect(renamedCustomGroup.value) {
            val timer = Timer()
            timer.schedule(object: TimerTask() {
                override fun run() {
                    onMain {
                        onBottomSheetClose()
                    }
                }
            }, 5000)
            onDispose { timer.cancel() }
        }
    }

    // The elvis fallback keeps the sheet content valid when renamedCustomGroup is null, which is
    // also the state in which showBottomSheet is false.
    FullScreenContainer(
        bottomSheetContent = { GroupCreated(renamedCustomGroup.value?.name ?: "", { onBottomSheetClose() }) },
        showBottomSheet = isRenamed,
        onBottomSheetClose = onBottomSheetClose,
        content = {
            NavBar(
                title = stringResource(R.string.groupManagementTitle),
                onBack = onBack
            )
            MainContent(
                modifier = Modifier.weight(1f),
                content = {
                    val listContent: LazyListScope.() -> Unit = remember(
                        customGroups,
                        onNewCustomGroupClick,
                        onGroupClick,
                        groups
                    ) {
                        {
                            // The builder is remembered on the holders and callbacks rather than
                            // their contents, and it reads customGroups.value and groups.value
                            // only when it runs. Item order is a leading fixed item, then an
                            // empty-state item only when there are no custom groups, then the
                            // new-group entry, the custom groups, and one titled section per
                            // groups entry.
                            item(content = ComposableSingletons.AssignmentsGroupsScreenKt.lambda_2)

                            if (customGroups.value.isEmpty()) {
                                item(content = ComposableSingletons.AssignmentsGroupsScreenKt.lambda_3)
                            }

                            item {
                                NewCustomGroupItem({ onNewCustomGroupClick() })
                            }

                            if (customGroups.value.isNotEmpty()) {
                                // Capturing the list once makes the count given to items and the
                                // later index lookups use the same list. With 3 custom groups, for
                                // example, indexes 0 to 2 are read from that list even if
                                // customGroups changes before an item is composed. key = null
                                // means items are identified by position.
                                val customGroupSnapshot = customGroups.value
                                items(
                                    count = customGroupSnapshot.size,
                                    key = null,
                                    itemContent = { assignmentsGroup ->
                                        val group = customGroupSnapshot.get(assignmentsGroup).group
                                        AssignmentsGroupItem(group, onGroupClick)
                                    }
                                )
                            }

                            // Sections follow the map's iteration order. An entry whose list is
                            // empty still gets its title item.
                            groups.value.entries.forEach {
                                item {
                                    GroupTitle(it.key)
                                }

                                // Snapshot for the same reason as the custom groups: each
                                // section's count and indexes come from one list.
                                val groupsSnapshot = it.value
                                items(
                                    count = groupsSnapshot.size,
                                    key = null,
                                    itemContent = { assignmentsGroup ->
                                        val group = groupsSnapshot.get(assignmentsGroup).group
                                        AssignmentsGroupItem(group, onGroupClick)
                                    }
                                )
                            }
                        }
                    }
                    LoadableList(
                        state,
                        hasMoreItems.value,
                        Modifier.weight(1f),
                        listScope = listContent,
                        onLoadMore = onLoadMore,
                        emptyView = ComposableSingletons.AssignmentsGroupsScreenKt.lambda_1
                    )
                }
            )
        }
    )
}

/**
 * Lays out one group row with a one-dp bottom divider and a fixed height taken from
 * list_item_min_height. The whole row and the trailing icon button both call onClick with this
 * same group.
 */
@Composable
internal fun AssignmentsGroupItem(group: AssignmentsGroups.Group, onClick: (AssignmentsGroups.Group) -> Unit) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .border(
            bottom = Border(1.dp, colorResource(id = R.color.list_divider))
        )
        .height(dimensionResource(id = R.dimen.list_item_min_height))
        .composed {
            // composed gives each row its own remembered interaction source. indication = null
            // means a tap on the row shows no ripple, while the IconButton keeps its default
            // indication.
            clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { onClick(group) }
            )
        }
        .padding(start = dimensionResource(id = R.dimen.list_item_padding_medium)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the text column all the width left after the icon button, so a long
        // name is cut to one ellipsized line instead of pushing the button out of the row.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    group.name,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyles.medium()
                )

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    MemberCount(group.usersCount)
                    // A null or zero assignmentsCount hides both the spacer and the count. For
                    // example, 0 shows only the members text, while 2 shows the members text, a
                    // spacer, then the assignment count.
                    if (group.assignmentsCount != null && group.assignmentsCount!! > 0) {
                        Spacer(Modifier.width(dimensionResource(id = R.dimen.list_item_padding_medium)))
                        AssignmentCount(group.assignmentsCount!!)
                    }
                }
            }
        }

        // Reports the same click as the row itself, so either target opens the group.
        IconButton(
            onClick = { onClick(group) },
            content = ComposableSingletons.AssignmentsGroupsScreenKt.lambda_4
        )
    }
}

@Composable
private fun MemberCount(count: Int) {
    val context = LocalContext.current
    // The count is passed twice: first to choose the plural form, then as the format argument. A
    // count of 1 picks the singular form and fills it with 1.
    Text(
        context.resources.getQuantityString(R.plurals.membersCount, count, count),
        style = TextStyles.small()
    )
}

@Composable
private fun AssignmentCount(count: Int) {
    val context = LocalContext.current
    // Same plural lookup as MemberCount, drawn in the text_unimportant color so it reads as
    // secondary to the member count.
    Text(
        context.resources.getQuantityString(R.plurals.existingAssignmentsCount, count, count),
        color = colorResource(id = R.color.text_unimportant),
        style = TextStyles.small()
    )
}
