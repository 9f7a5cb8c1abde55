/*
 * Supplies a fixed log message reporting that the current audio is stopping.
 */
package com.dalmetix.motimate.components.services

internal object StoppingAudioMessage : () -> String {
    override fun invoke() = "Stopping current audio"
}
