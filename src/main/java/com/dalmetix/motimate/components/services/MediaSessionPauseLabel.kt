/*
 * Supplies the fixed text "Pause" as a zero-argument string function.
 */
package com.dalmetix.motimate.components.services

internal object MediaSessionPauseLabel : () -> String {
    override fun invoke(): String {
        return "Pause"
    }
}
