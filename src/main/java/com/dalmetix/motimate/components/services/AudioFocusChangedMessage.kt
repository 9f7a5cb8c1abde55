/*
 * Builds, only when invoked, a log message reporting an audio focus change code.
 */
package com.dalmetix.motimate.components.services

internal class AudioFocusChangedMessage(private val focusChange: Int) : () -> String {
    override fun invoke() = "Audo focus changed $focusChange"
}
