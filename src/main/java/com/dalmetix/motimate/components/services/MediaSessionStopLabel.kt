/*
 * Supplies the fixed text "Stop" as a zero-argument string function.
 */
package com.dalmetix.motimate.components.services

internal object MediaSessionStopLabel : () -> String {
    override fun invoke(): String {
        return "Stop"
    }
}
