/*
 * Wraps a list of playlists, each carrying only an id and a name.
 */
package com.dalmetix.motimate.model.training.assignments

data class Playlists(
    val playlists: List<Playlist>
) {
    data class Playlist(
        val id: Long,
        val name: String
    )
}
