/*
 * Shows an empty-list message, using the title-empty text when search is hidden and the
 * search-empty text otherwise.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.dalmetix.motimate.R
import com.dalmetix.motimate.view.compose.EmptyView

@Composable
internal fun SearchEmptyState(hideSearch: Boolean) = if (hideSearch) EmptyView(stringResource(R.string.titleEmpty))
    else EmptyView(stringResource(R.string.searchEmptyText))
