/*
 * Writes a playlist's id and name into a remote log message builder, under the same keys
 * CustomGroupMemberEntry uses for groups.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.Playlists
import com.dalmetix.motimate.utils.Log

internal class RemoteLogPlaylistKeys(private val playlist:Playlists.Playlist): Function1<Log.RemoteMessageBuilder, Unit> {
    override fun invoke(builder:Log.RemoteMessageBuilder) {
        builder.key("id", playlist.id)
        builder.key("name", playlist.name)
    }
}
