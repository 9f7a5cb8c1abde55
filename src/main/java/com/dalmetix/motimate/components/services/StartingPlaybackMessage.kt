/*
 * Builds a lazy log message with the playback title, start time, required flag and id.
 */
package com.dalmetix.motimate.components.services

internal class StartingPlaybackMessage(
    private val title: String,
    private val startTime: Float,
    private val required: Boolean,
    private val id: String,
) : () -> String {
    override fun invoke() = "Starting playback of $title at $startTime (required=$required id=$id)"
}
