/*
 * Renders the body of an assignment group screen: an optional member search field above a paged
 * list whose rows depend on the selected tab. Assignments appear grouped under one title per
 * playlist, and otherwise users are listed with the shared selection and editing state passed to
 * each row.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource

import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.training.assignments.Assignments.Assignment
import com.dalmetix.motimate.model.training.assignments.AssignmentsUsers.User
import com.dalmetix.motimate.model.training.assignments.Playlists.Playlist
import com.dalmetix.motimate.view.compose.LoadableList
import com.dalmetix.motimate.view.compose.SearchInput
import com.dalmetix.motimate.view.compose.VerticalSpacer
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

/**
 * Declared on ColumnScope so the list below can use weight inside the parent column, and it holds
 * no state of its own.
 */
@Composable
internal fun ColumnScope.AssignmentsGroupContent(
    selectedTab: MutableState<AssignmentsGroupTab>,
    hideSearch: Boolean,
    searchInput: MutableState<String>,
    onSearch: (String) -> Unit,
    state: State<BaseViewModel.State?>,
    hasMoreItems: Boolean,
    onLoadMore: () -> Unit,
    assignments: MutableState<Map<Playlist, List<Assignment>>>,
    onRemoveAssignment: (Assignment) -> Unit,
    users: MutableState<List<User>>,
    selectedUsers: MutableState<List<User>>,
    isEditingMembers: MutableState<Boolean>,
    onMemberCheck: (User) -> Unit
) {

    // The search field appears only on the users tab and only when hideSearch is false, so the
    // assignments tab never shows it.
    if (selectedTab.value == AssignmentsGroupTab.USERS && !hideSearch) {
        VerticalSpacer()
        SearchInput(
            input = searchInput.value,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(R.dimen.list_item_padding_medium)
                ),
            placeholderText = stringResource(R.string.searchMembersPlaceholder),
            onSearch = SearchQueryHandler(onSearch)
        )
    }

    // Weight 1f gives the list all the column height left after the optional spacer and search
    // field, while hasMoreItems and onLoadMore are passed through for paging.
    LoadableList(
        state = state,
        hasMoreItems = hasMoreItems,
        onLoadMore = onLoadMore,
        modifier = Modifier.weight(1f),
        emptyView = { SearchEmptyState(hideSearch) },
        listScope = {
            // Assignments
            if (selectedTab.value == AssignmentsGroupTab.ASSIGNMENTS && assignments.value.isNotEmpty()) {
                // Each playlist yields one title item followed by its assignments, in the map's
                // iteration order.
                assignments.value.entries.forEach { entry ->
                    item {
                        GroupTitleItem(entry)
                    }
                    // Rows are built by index into this playlist's list, so a playlist with two
                    // assignments adds indices 0 and 1 after its title.
                    items(entry.value.size, contentType = LazyItemContentType(NullItemLambda, entry.value)) { index ->
                        AssignmentItem(entry.value, index, onRemoveAssignment)
                    }
                }
            }
            // Users
            else if (users.value.isNotEmpty()) {
                // Each user row reads the same list by index.
                items(users.value.size, contentType = LazyItemContentTypeAt(NullItemLambda, users.value)) { index ->
                    MemberListItem(users.value, index, selectedUsers, isEditingMembers, onMemberCheck)
                }
            }
        }
    )
}
