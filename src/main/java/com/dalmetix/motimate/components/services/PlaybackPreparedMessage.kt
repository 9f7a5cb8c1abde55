/*
 * Supplies a fixed log message reporting that playback was prepared.
 */
package com.dalmetix.motimate.components.services

internal object PlaybackPreparedMessage : () -> String {
    override fun invoke() = "Playback prepared"
}
