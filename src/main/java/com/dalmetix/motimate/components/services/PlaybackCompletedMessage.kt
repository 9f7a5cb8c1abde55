/*
 * Supplies a fixed log message reporting that playback completed.
 */
package com.dalmetix.motimate.components.services

internal object PlaybackCompletedMessage : () -> String {
    override fun invoke() = "Playback completed"
}
