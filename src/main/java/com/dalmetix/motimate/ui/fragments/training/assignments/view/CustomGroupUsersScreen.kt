package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource

import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.model.training.assignments.AssignmentsUsers
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedUser
import com.dalmetix.motimate.view.compose.FullScreenContainer
import com.dalmetix.motimate.view.compose.LoadableList
import com.dalmetix.motimate.view.compose.MainContent
import com.dalmetix.motimate.view.compose.NavBar
import com.dalmetix.motimate.view.compose.SearchInput
import com.dalmetix.motimate.view.compose.VerticalSpacer
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

/**
 * Composable function to display the users of a specific group.
 *
 * @param state The current state of the screen.
 * @param group The group for which the users are displayed.
 * @param users A mutable state list containing the users of the group.
 * @param hasMoreItems A state indicating whether there are more items available. Default is false.
 * @param onLoadMore A callback function to be invoked when more items need to be loaded. Default is null.
 * @param onSearch A callback function to be invoked when a search is performed, taking the group ID and search query as parameters.
 * @param onBack A callback function to be invoked when the back navigation button is clicked.
 */
@Composable
fun CustomGroupUsersScreen(
    state: State<BaseViewModel.State?>,
    group: AssignmentsGroups.Group?,
    users: MutableState<List<AssignmentsUsers.User>>,
    hasMoreItems: State<Boolean> = mutableStateOf(false),
    onLoadMore: (() -> Unit)? = null,
    onSearch: (Long?, String) -> Unit,
    onBack: () -> Unit
) {
    // A null group still renders: the header shows an empty name.
    FullScreenContainer {
        // Nav bar.
        NavBar(
            title = stringResource(R.string.group),
            onBack = onBack
        )
        // Header.
        GroupHeader(group?.name ?: "")
        // Users list.
        MainContent(
            modifier = Modifier.weight(1f)
        ) {
            VerticalSpacer()
            // Keyed on onSearch and group so the callback is rebuilt when either changes, and each
            // search sends the current group's id. A null group sends a null id.
            SearchInput(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.list_item_padding_medium)),
                placeholderText = stringResource(R.string.searchMembersPlaceholder),
                onSearch = remember(onSearch, group) {
                    { text: String -> onSearch(group?.id, text) }
                }
            )
            // Reading hasMoreItems.value here makes this screen recompose when paging availability
            // changes. The empty list shows no placeholder. The list takes the height left below
            // the search input.
            LoadableList(
                state = state,
                hasMoreItems = hasMoreItems.value,
                modifier = Modifier.weight(1f),
                emptyView = ComposableSingletons.CustomGroupUsersScreenKt.lambda_1,
                onLoadMore = onLoadMore
            ) {
                if (users.value.isNotEmpty()) {
                    // Each user is wrapped in a SelectedUser for display. Without a key, rows are
                    // tracked by position, so a new search result reuses rows by index.
                    items(users.value) { user ->
                        UserItem(
                            user = SelectedUser(user),
                        )
                    }
                }
            }
        }
    }
}
