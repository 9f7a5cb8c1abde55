/*
 * Shows a lazy list driven by a view-model state: a spinner when loading with no data, the list
 * while reloading or once data is present, or centered empty and error views. LoadableList picks
 * the branch and holds one remembered LazyListState, so scroll position is kept when the state
 * moves between Loading and Data. LoadMoreList adds a trailing loading row and asks for more items
 * when the last row is visible. Tapping or scrolling the list clears keyboard focus.
 */
package com.dalmetix.motimate.view.compose

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import com.dalmetix.motimate.R
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun LoadableList(
    state: State<BaseViewModel.State?>,
    hasMoreItems: Boolean = false,
    modifier: Modifier = Modifier,
    loadingIndicatorTopPadding: Dp = dimensionResource(R.dimen.default_vertical_margin),
    emptyView: (@Composable () -> Unit)? = null,
    errorView: (@Composable () -> Unit)? = null,
    onLoadMore: (() -> Unit)? = null,
    listScope: LazyListScope.() -> Unit
) {
    val listState = rememberLazyListState()
    val focusManager = LocalFocusManager.current
    // Keyed on Unit, so the tap detector is set up once; this modifier goes to the LazyColumn,
    // while the caller's modifier goes to the outer Box.
    val clearFocusModifier = Modifier.pointerInput(Unit) {
        detectTapGestures(onTap = { focusManager.clearFocus() })
    }
    Box(modifier = modifier.fillMaxSize()) {
        when (val s = state.value) {
            is BaseViewModel.State.Loading<*> -> {
                // With existing data, the list stays on screen and hasMoreItems is forced true so
                // the trailing spinner row appears; isLoading = true keeps onLoadMore from firing.
                if (s.hasData) {
                    LoadMoreList(clearFocusModifier, listState, isLoading = true, hasMoreItems = true, onLoadMore = onLoadMore, listScope)
                } else {
                    LoadingIndicator(modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = loadingIndicatorTopPadding)
                    )
                }
            }
            is BaseViewModel.State.Data<*> -> {
                LoadMoreList(clearFocusModifier, listState, isLoading = false, hasMoreItems = hasMoreItems, onLoadMore = onLoadMore) {
                    listScope()
                }
            }
            // When no emptyView or errorView is passed, these branches draw nothing.
            BaseViewModel.State.Empty -> {
                emptyView?.let {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        it()
                    }
                }
            }
            is BaseViewModel.State.Error -> {
                errorView?.let {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        it()
                    }
                }
            }
            null -> {
                // Do nothing
            }
            else -> {
                // Do nothing
            }
        }
    }
    // Keyed on listState, so one collector runs for the list's lifetime; distinctUntilChanged
    // clears focus only when the first visible index changes, not on every scrolled pixel.
    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex }
            .distinctUntilChanged()
            .collect {
                // Clear focus when list is scrolled
                focusManager.clearFocus()
            }
    }
}

@Composable
private fun LoadMoreList(
    modifier: Modifier = Modifier,
    state: LazyListState,
    isLoading: Boolean,
    hasMoreItems: Boolean = false,
    onLoadMore: (() -> Unit)? = null,
    listScope: LazyListScope.() -> Unit
) {
    // derivedStateOf reads layout info on each scroll but recomposes only when the result flips.
    // With 20 rows, a last visible index of 19 gives true. With an empty list, null is compared
    // with -1, which gives false.
    val isScrollToEnd = remember {
        derivedStateOf {
            val lastVisibleItem = state.layoutInfo.visibleItemsInfo.lastOrNull()
            lastVisibleItem?.index == state.layoutInfo.totalItemsCount - 1
        }
    }
    // This runs during composition, so any recomposition while all three conditions hold calls
    // onLoadMore again.
    if (isScrollToEnd.value && !isLoading && hasMoreItems) {
        onLoadMore?.invoke()
    }
    // The trailing spinner row counts toward totalItemsCount, so it is the row that must come into
    // view to make isScrollToEnd true.
    val extendedListScope = remember<LazyListScope.() -> Unit>(listScope, hasMoreItems) {
        {
            listScope()
            if (hasMoreItems) {
                item { LoadingIndicator() }
            }
        }
    }

    LazyColumn(
        modifier = modifier,
        state = state,
        content = extendedListScope,
    )
}
