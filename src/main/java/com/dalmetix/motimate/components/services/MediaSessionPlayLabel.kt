/*
 * Supplies the fixed text "Play" as a zero-argument string function.
 */
package com.dalmetix.motimate.components.services

internal object MediaSessionPlayLabel : () -> String {
    override fun invoke(): String {
        return "Play"
    }
}
