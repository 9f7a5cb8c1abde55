/*
 * Shows a playlist group's title in a lazy list using only the playlist's name, so the entry's
 * assignment list is not read.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dalmetix.motimate.model.training.assignments.Assignments
import com.dalmetix.motimate.model.training.assignments.Playlists

@Composable
internal fun LazyItemScope.GroupTitleItem(entry: Map.Entry<Playlists.Playlist, List<Assignments.Assignment>>) {
        GroupTitle(text = entry.key.name)
}
