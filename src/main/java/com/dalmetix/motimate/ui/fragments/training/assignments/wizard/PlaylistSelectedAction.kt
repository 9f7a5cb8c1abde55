/*
 * Hands the chosen playlist straight to the view model's selectPlaylist, and keeps the fragment
 * only to reach that view model.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.Playlists

internal class PlaylistSelectedAction(
    private val fragment: AssignmentsWizardFragment,
) : (Playlists.Playlist) -> Unit {
    override fun invoke(it: Playlists.Playlist) {
        fragment.viewModel.selectPlaylist(it)
    }
}
