/*
 * Supplies a fixed log message reporting that a seek completed.
 */
package com.dalmetix.motimate.components.services

internal object SeekCompletedMessage : () -> String {
    override fun invoke() = "Seek completed"
}
